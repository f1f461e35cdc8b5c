// Stand-in for the host (Minecraft): which mouse button, with which modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
