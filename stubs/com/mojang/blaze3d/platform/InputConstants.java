// Stand-in for the host (Minecraft): key codes and key types.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
	public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER;
	public static final int KEY_NUMPADENTER = GLFW.GLFW_KEY_KP_ENTER;

	private InputConstants() {
	}

	public enum Type {
		KEYSYM
	}
}
