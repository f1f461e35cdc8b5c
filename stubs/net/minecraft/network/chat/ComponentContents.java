// Stand-in for the host (Minecraft): what a text component holds of its own.
package net.minecraft.network.chat;

public interface ComponentContents {
	String text();
}
