// Stand-in for the host (Minecraft client): the player, the open screen, input and ticks.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static Minecraft instance;

	public final Font font = new Font();
	public final Gui gui = new Gui(this);
	public final LocalPlayer player = new LocalPlayer();
	public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();

	public static Minecraft getInstance() {
		// This is null until start runs, whereas the game's getInstance returns the client from
		// launch on.
		return instance;
	}

	/**
	 * A new client, with the listeners of an earlier one dropped, whose mods the loader starts.
	 */
	public static Minecraft start() {
		ClientTickEvents.END_CLIENT_TICK.clear();
		ScreenEvents.AFTER_INIT.clear();
		instance = new Minecraft();
		FabricLoader.getInstance().initializeMods();
		return instance;
	}

	public void tick() {
		// Only the end-tick listeners fire here. The game's tick also advances the screen, world
		// and player first.
		ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
	}

	/**
	 * With a screen open the screen gets the key, then its after-key-press listeners; otherwise
	 * every key mapping bound to it is clicked.
	 */
	public void keyPress(int key, int modifiers) {
		KeyEvent event = new KeyEvent(key, 0, modifiers);
		Screen screen = gui.screen();
		if (screen == null) {
			KeyMappingHelper.keyMappings().stream().filter(mapping -> mapping.matches(event)).forEach(KeyMapping::click);
			return;
		}
		screen.keyPressed(event);
		ScreenKeyboardEvents.afterKeyPress(screen).listeners().forEach(listener -> listener.afterKeyPress(screen, event));
	}

	public void keyPress(int key) {
		keyPress(key, 0);
	}

	public void charTyped(char character) {
		if (gui.screen() != null) {
			gui.screen().charTyped(new CharacterEvent(character, 0));
		}
	}

	public void mouseClick(double x, double y) {
		gui.screen().mouseClicked(leftButton(x, y), false);
	}

	public void mouseDrag(double x, double y, double dragX, double dragY) {
		gui.screen().mouseDragged(leftButton(x, y), dragX, dragY);
	}

	public void mouseRelease(double x, double y) {
		gui.screen().mouseReleased(leftButton(x, y));
	}

	public void mouseScroll(double x, double y, double amount) {
		gui.screen().mouseScrolled(x, y, 0, amount);
	}

	private static MouseButtonEvent leftButton(double x, double y) {
		return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
	}
}
