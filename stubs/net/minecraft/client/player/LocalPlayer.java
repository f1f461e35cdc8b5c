// Stand-in for the host (Minecraft): the client's player, who prints action-bar messages.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	private Component lastOverlayMessage;

	public void sendOverlayMessage(Component message) {
		lastOverlayMessage = message;
		System.out.println("[action bar] " + message.getString());
	}

	public Component lastOverlayMessage() {
		return lastOverlayMessage;
	}
}
