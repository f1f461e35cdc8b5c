// Stand-in for the host (Minecraft): text colours.
package net.minecraft;

public enum ChatFormatting {
	GREEN,
	RED,
	AQUA,
	GOLD,
	GRAY,
	DARK_GRAY
}
