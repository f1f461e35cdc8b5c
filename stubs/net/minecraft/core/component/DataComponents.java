// Stand-in for the host (Minecraft): the data component kinds.
package net.minecraft.core.component;

import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
	public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>();
	public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>();
	public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>();
	public static final DataComponentType<Integer> REPAIR_COST = new DataComponentType<>();
	/**
	 * Holds a String here, whereas Minecraft's custom data component holds a CustomData value.
	 */
	public static final DataComponentType<String> CUSTOM_DATA = new DataComponentType<>();

	private DataComponents() {
	}
}
