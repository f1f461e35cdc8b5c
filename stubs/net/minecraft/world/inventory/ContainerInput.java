// Stand-in for the host (Minecraft): kinds of container clicks.
package net.minecraft.world.inventory;

public enum ContainerInput {
	PICKUP
}
