// Stand-in for the host (Minecraft): one slot of a menu, backed by a container index.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
	public final Container container;
	private final int index;

	public Slot(Container container, int index) {
		this.container = container;
		this.index = index;
	}

	public int getContainerSlot() {
		return index;
	}

	public ItemStack getItem() {
		return container.getItem(index);
	}

	public void set(ItemStack stack) {
		container.setItem(index, stack);
	}

	public boolean mayPickup(Player player) {
		return true;
	}

	public boolean mayPlace(ItemStack stack) {
		return true;
	}

	public int getMaxStackSize(ItemStack stack) {
		// Ignores the container's own limit, unlike Minecraft, which takes the smaller of that
		// limit and the stack's.
		return stack.getMaxStackSize();
	}
}
