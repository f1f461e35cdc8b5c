// Stand-in for the host (Minecraft): a shulker box's 27 slots, then the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ShulkerBoxMenu extends AbstractContainerMenu {
	public ShulkerBoxMenu(int containerId, Inventory inventory, Container container) {
		super(containerId, container, inventory);
	}
}
