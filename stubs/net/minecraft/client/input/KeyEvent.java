// Stand-in for the host (Minecraft): a key press.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
	public boolean hasControlDown() {
		return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
	}
}
