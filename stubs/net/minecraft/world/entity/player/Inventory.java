// Stand-in for the host (Minecraft): the player's hotbar (0..8) and main inventory (9..35).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

	public List<ItemStack> getNonEquipmentItems() {
		return items;
	}

	@Override
	public int getContainerSize() {
		// Counts only the 36 non-equipment slots here, whereas Minecraft's inventory also counts
		// armor and offhand.
		return items.size();
	}

	@Override
	public ItemStack getItem(int index) {
		return items.get(index);
	}

	@Override
	public void setItem(int index, ItemStack stack) {
		items.set(index, stack);
	}
}
