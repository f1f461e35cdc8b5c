// Stand-in for the host (Minecraft): a chest's rows of 9, then the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
	private final int rows;

	public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
		super(containerId, container, inventory);
		this.rows = rows;
	}

	public int getRowCount() {
		return rows;
	}
}
