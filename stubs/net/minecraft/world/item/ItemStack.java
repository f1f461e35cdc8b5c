// Stand-in for the host (Minecraft): a count of one item, with the data components set on it.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
	private static final Identifier AIR = Identifier.fromNamespaceAndPath("minecraft", "air");
	public static final ItemStack EMPTY = new ItemStack(BuiltInRegistries.ITEM.getValue(AIR), 0);

	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public Item getItem() {
		return item;
	}

	public int getCount() {
		return count;
	}

	public boolean isEmpty() {
		return count <= 0 || BuiltInRegistries.ITEM.getKey(item).equals(AIR);
	}

	public void grow(int amount) {
		count += amount;
	}

	public void shrink(int amount) {
		count -= amount;
	}

	public int getMaxStackSize() {
		return item.getMaxStackSize();
	}

	public <T> void set(DataComponentType<T> type, T value) {
		components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
		return (T) components.getOrDefault(type, fallback);
	}

	public Map<DataComponentType<?>, Object> getComponentsPatch() {
		return Collections.unmodifiableMap(components);
	}

	public boolean isEnchanted() {
		return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
	}

	public Component getHoverName() {
		Identifier id = BuiltInRegistries.ITEM.getKey(item);
		// Every item gets an item.<namespace>.<path> key here and no custom name. In Minecraft,
		// block items use block keys and a custom name comes first.
		return Component.translatable("item." + id.namespace() + "." + id.path());
	}

	public ItemStack copyWithCount(int count) {
		// Copies even an empty stack here, whereas Minecraft returns EMPTY for one.
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		return copy;
	}

	public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
		return first.item == second.item && first.components.equals(second.components);
	}

	@Override
	public String toString() {
		return count + " " + BuiltInRegistries.ITEM.getKey(item);
	}
}
