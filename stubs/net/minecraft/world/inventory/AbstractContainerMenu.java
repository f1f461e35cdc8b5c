// Stand-in for the host (Minecraft): a menu's slots, the carried stack and the left click.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final int containerId;
	public final List<Slot> slots = new ArrayList<>();
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(int containerId, Container container, Inventory inventory) {
		this.containerId = containerId;
		for (int index = 0; index < container.getContainerSize(); index++) {
			slots.add(new Slot(container, index));
		}
		for (int index = 9; index < 36; index++) {
			slots.add(new Slot(inventory, index));
		}
		for (int index = 0; index < 9; index++) {
			slots.add(new Slot(inventory, index));
		}
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public ItemStack getCarried() {
		return carried;
	}

	/**
	 * A left click picks up the whole stack, or puts the carried stack down: into an empty slot,
	 * onto the same item up to the slot's limit, or in exchange for another item.
	 */
	public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
		if (input != ContainerInput.PICKUP || button != 0 || slotIndex < 0 || slotIndex >= slots.size()) {
			return;
		}
		Slot slot = slots.get(slotIndex);
		ItemStack inSlot = slot.getItem();
		if (carried.isEmpty()) {
			if (!inSlot.isEmpty() && slot.mayPickup(player)) {
				carried = inSlot;
				slot.set(ItemStack.EMPTY);
			}
			return;
		}
		if (!slot.mayPlace(carried)) {
			return;
		}
		int limit = slot.getMaxStackSize(carried);
		if (inSlot.isEmpty()) {
			int moved = Math.min(carried.getCount(), limit);
			slot.set(carried.copyWithCount(moved));
			carried.shrink(moved);
		} else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
			int moved = Math.max(0, Math.min(carried.getCount(), limit - inSlot.getCount()));
			inSlot.grow(moved);
			carried.shrink(moved);
		} else if (carried.getCount() <= limit && slot.mayPickup(player)) {
			slot.set(carried);
			carried = inSlot;
		}
		if (carried.isEmpty()) {
			carried = ItemStack.EMPTY;
		}
	}
}
