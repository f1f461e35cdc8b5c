/*
 * Base class for the game-driven tests. Each test gets its own temporary game directory, set as a
 * system property before the test runs. A test may seed the mod's JSON config there, then starts
 * the client and drives it through key presses, clicks, typed characters and ticks. The helpers
 * build stacks by registry path, open chest screens over given containers, find widgets by label
 * or position, and render container contents as index=stack text for comparisons. start must run
 * before any helper that reads client.
 */
package com.velsazo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * Plays the host around the mod: a game directory of its own, the mod started by the loader, and
 * the player's input.
 */
public abstract class GameHarness {
	/**
	 * JUnit fills this with a fresh directory for each test and removes it afterwards.
	 */
	@TempDir
	protected Path gameDir;
	protected Minecraft client;

	@BeforeEach
	void useGameDir() {
		// The property is set before any start call, so the client started later works in this
		// test's directory. configFile resolves against the same path.
		System.setProperty("minecraft.gameDir", gameDir.toString());
	}

	protected Minecraft start(String configJson) throws IOException {
		// With null nothing is written, so whatever file is already there, or none, is what the
		// mod loads.
		if (configJson != null) {
			Files.createDirectories(configFile().getParent());
			Files.writeString(configFile(), configJson);
		}
		// client is replaced on each call, so a second start within one test brings up a new
		// client over the same directory and file.
		client = Minecraft.start();
		return client;
	}

	protected Path configFile() {
		return gameDir.resolve("config").resolve("smart_loot_manager.json");
	}

	protected JsonObject savedConfig() throws IOException {
		return JsonParser.parseString(Files.readString(configFile())).getAsJsonObject();
	}

	protected static Item item(String path) {
		return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", path));
	}

	protected static ItemStack stack(String path, int count) {
		return new ItemStack(item(path), count);
	}

	protected Inventory inventory() {
		return client.player.getInventory();
	}

	/**
	 * Stacks go into slots 0, 1, 2 and so on in array order. A null entry skips its slot, and
	 * slots past the array keep what they held.
	 */
	protected static Container filled(Container container, ItemStack... stacks) {
		for (int index = 0; index < stacks.length; index++) {
			if (stacks[index] != null) {
				container.setItem(index, stacks[index]);
			}
		}
		return container;
	}

	protected ContainerScreen openChest(Container chest, String title) {
		// The row count is the container size over 9, so 27 slots give 3 rows. The menu is also
		// set as the player's open menu, so the player and the screen share the same menu.
		ChestMenu menu = new ChestMenu(7, inventory(), chest, chest.getContainerSize() / 9);
		client.player.containerMenu = menu;
		client.gui.setScreen(new ContainerScreen(menu, Component.translatable(title)));
		return (ContainerScreen) client.gui.screen();
	}

	/**
	 * A 3-row chest whose first slots hold the given stacks (null leaves a slot empty).
	 */
	protected Container openChest(ItemStack... stacks) {
		Container chest = filled(new SimpleContainer(27), stacks);
		openChest(chest, "container.chest");
		return chest;
	}

	protected AbstractWidget widget(String label) {
		// Matches the whole label text exactly and returns the first match in the screen's widget
		// order, or null.
		return Screens.getWidgets(client.gui.screen()).stream()
			.filter(widget -> widget.getMessage().getString().equals(label))
			.findFirst()
			.orElse(null);
	}

	protected void click(String label) {
		AbstractWidget widget = widget(label);
		// Clicks one pixel inside the widget's top-left corner. A label with no widget makes
		// widget return null, and the call then throws NullPointerException.
		client.mouseClick(widget.getX() + 1, widget.getY() + 1);
	}

	protected void typeText(String text) {
		// Each character goes in as a single charTyped event, with no key press around it.
		text.chars().forEach(character -> client.charTyped((char) character));
	}

	protected void tick(int ticks) {
		for (int tick = 0; tick < ticks; tick++) {
			client.tick();
		}
	}

	protected void openSettings(String configJson) throws IOException {
		start(configJson);
		// Tests call this with no screen open. U followed by one tick is the sequence they use to
		// bring up the settings screen.
		client.keyPress(GLFW.GLFW_KEY_U);
		client.tick();
	}

	/**
	 * Clicks the control of a settings row; -1 and 1 pick a counter's "-" and "+".
	 */
	protected void settingsRow(int row, int side) {
		// Rows start at y 38, are 18 apart, and the click lands 5 pixels into the row. For
		// example, row 2 is clicked at y 79. x 280 and x 380 hit a counter's minus and plus, and x
		// 330 hits the row's middle control.
		client.mouseClick(side < 0 ? 280 : side > 0 ? 380 : 330, 38 + row * 18 + 5);
	}

	protected String settingsRowLabel(int row) {
		// Finds the row's control by its y of 38 + row * 18 and its 112-pixel width, and returns
		// that control's label, or null if there is none.
		return Screens.getWidgets(client.gui.screen()).stream()
			.filter(widget -> widget.getY() == 38 + row * 18 && widget.getWidth() == 112)
			.map(widget -> widget.getMessage().getString())
			.findFirst()
			.orElse(null);
	}

	/**
	 * The item rows of the priority screen, top down, as their sliders name them.
	 */
	protected List<String> priorityRows() {
		// Keeps only the slider labels and strips their prefix, so a row reads like dirt: 1. The
		// order follows the screen's widget list.
		return Screens.getWidgets(client.gui.screen()).stream()
			.map(widget -> widget.getMessage().getString())
			.filter(label -> label.startsWith("Priority of item.minecraft."))
			.map(label -> label.substring("Priority of item.minecraft.".length()))
			.toList();
	}

	protected String message() {
		// Null until some overlay message has been shown.
		return client.player.lastOverlayMessage() == null ? null : client.player.lastOverlayMessage().getString();
	}

	protected String contents(Container container) {
		StringBuilder text = new StringBuilder();
		for (int index = 0; index < container.getContainerSize(); index++) {
			if (!container.getItem(index).isEmpty()) {
				// Only non-empty slots are listed, comma-separated, for example 0=64
				// minecraft:cobblestone. An empty container gives an empty string.
				text.append(text.isEmpty() ? "" : ", ").append(index).append('=').append(container.getItem(index));
			}
		}
		return text.toString();
	}
}
