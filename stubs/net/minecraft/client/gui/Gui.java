// Stand-in for the host (Minecraft): holds the open screen and opens the next one.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
	/**
	 * The scaled size is fixed here, while Minecraft computes it from the window and the GUI
	 * scale.
	 */
	public static final int WIDTH = 427;
	public static final int HEIGHT = 240;

	private final Minecraft minecraft;
	private Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Screen screen() {
		return screen;
	}

	public void setScreen(Screen next) {
		Screen previous = screen;
		if (previous != null) {
			ScreenEvents.remove(previous).listeners().forEach(listener -> listener.onRemove(previous));
		}
		screen = next;
		if (next != null) {
			ScreenEvents.reset(next);
			ScreenKeyboardEvents.reset(next);
			next.init(minecraft, WIDTH, HEIGHT);
			ScreenEvents.AFTER_INIT.listeners().forEach(listener -> listener.afterInit(minecraft, next, WIDTH, HEIGHT));
		}
	}
}
