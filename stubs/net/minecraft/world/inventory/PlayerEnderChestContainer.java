// Stand-in for the host (Minecraft): the ender chest's container.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer {
	public PlayerEnderChestContainer() {
		super(27);
	}
}
