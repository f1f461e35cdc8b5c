// Stand-in for the host (Minecraft): the chest-style screen, any row count.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
	public ContainerScreen(ChestMenu menu, Component title) {
		super(menu, title);
	}
}
