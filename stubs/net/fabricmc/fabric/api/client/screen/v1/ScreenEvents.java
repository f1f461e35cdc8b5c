// Stand-in for the host (Fabric API): screen init and remove events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
	public static final Event<AfterInit> AFTER_INIT = new Event<>();
	private static final Map<Screen, Event<Remove>> REMOVE = new WeakHashMap<>();

	private ScreenEvents() {
	}

	public static Event<Remove> remove(Screen screen) {
		return REMOVE.computeIfAbsent(screen, ignored -> new Event<>());
	}

	/**
	 * Each init of a screen starts with no per-screen listeners.
	 */
	public static void reset(Screen screen) {
		REMOVE.remove(screen);
	}

	public interface AfterInit {
		void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
	}

	public interface Remove {
		void onRemove(Screen screen);
	}
}
