// Stand-in for the host (Fabric API): the per-screen key press event.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public final class ScreenKeyboardEvents {
	private static final Map<Screen, Event<AfterKeyPress>> AFTER_KEY_PRESS = new WeakHashMap<>();

	private ScreenKeyboardEvents() {
	}

	public static Event<AfterKeyPress> afterKeyPress(Screen screen) {
		return AFTER_KEY_PRESS.computeIfAbsent(screen, ignored -> new Event<>());
	}

	/**
	 * Not in Fabric API. Gui.setScreen calls this before each init to drop listeners.
	 */
	public static void reset(Screen screen) {
		AFTER_KEY_PRESS.remove(screen);
	}

	public interface AfterKeyPress {
		void afterKeyPress(Screen screen, KeyEvent event);
	}
}
