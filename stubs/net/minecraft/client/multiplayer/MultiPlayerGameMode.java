// Stand-in for the host (Minecraft): hands container clicks to the player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
	public void handleContainerInput(int containerId, int slotIndex, int button, ContainerInput input, Player player) {
		AbstractContainerMenu menu = player.containerMenu;
		if (menu != null && menu.containerId == containerId) {
			menu.clicked(slotIndex, button, input, player);
		}
	}
}
