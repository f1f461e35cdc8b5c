/*
 * Checks what starting the mod sets up. This covers the default or migrated config file, and the U
 * key that opens settings over supported screens and returns to the parent. It also covers the
 * Loot and Steal buttons that ContainerButtonLayout places on chest and shulker box screens. Each
 * test starts a client through the harness, sometimes with a seeded config, and checks the saved
 * JSON and the open screen's widgets.
 */
package com.velsazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.velsazo.client.screen.LootConfigScreen;
import com.velsazo.ui.ContainerButtonLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartJobsTest extends GameHarness {
	@Test
	void startWritesDefaultConfigAndHooksTheKeyTicksAndScreens() throws IOException {
		// With no file present, start writes one at schema version 7, with manual loot on and the
		// DOWN_TO_TOP fill order.
		start(null);
		JsonObject config = savedConfig();
		assertEquals(7, config.get("schemaVersion").getAsInt());
		assertTrue(config.get("manualLootEnabled").getAsBoolean());
		assertEquals("DOWN_TO_TOP", config.get("fillOrder").getAsString());

		openChest();
		assertNotNull(widget("Loot"));
		client.gui.setScreen(null);
		// With no screen open, U followed by a tick opens the settings screen, titled Smart Loot
		// Manager.
		client.keyPress(GLFW.GLFW_KEY_U);
		client.tick();
		assertInstanceOf(LootConfigScreen.class, client.gui.screen());
		assertEquals("Smart Loot Manager", client.gui.screen().getTitle().getString());
	}

	@Test
	void olderConfigIsMigratedNormalizedAndRewrittenOnce() throws IOException {
		// The version 1 file is moved to version 7. enabled becomes manualLootEnabled and is
		// removed, the 50-tick delay is brought down to 20, and the allowlist keeps only the
		// trimmed, lower-cased dirt id.
		start("{\"schemaVersion\": 1, \"enabled\": false, \"clickDelayTicks\": 50,"
			+ " \"allowlist\": [\" Minecraft:Dirt \", \"not an id\"]}");
		JsonObject config = savedConfig();
		assertEquals(7, config.get("schemaVersion").getAsInt());
		assertFalse(config.has("enabled"));
		assertFalse(config.get("manualLootEnabled").getAsBoolean());
		assertEquals(20, config.get("clickDelayTicks").getAsInt());
		assertEquals("[\"minecraft:dirt\"]", config.get("allowlist").toString());

		// Manual loot came through as off, so the chest gets no Loot button.
		openChest();
		assertNull(widget("Loot"));
	}

	@Test
	void configKeyOpensSettingsOverSupportedScreensAndClosingReturnsToTheParent() throws IOException {
		start(null);
		ChestMenu chest = new ChestMenu(3, inventory(), new SimpleContainer(54), 6);
		ShulkerBoxMenu shulker = new ShulkerBoxMenu(4, inventory(), new SimpleContainer(27));
		// The title, pause, six-row chest and shulker box screens each accept U. Escape must bring
		// back the same parent instance.
		List<Screen> parents = List.of(new TitleScreen(), new PauseScreen(),
			new ContainerScreen(chest, Component.literal("Chest")),
			new ShulkerBoxScreen(shulker, Component.literal("Shulker Box")));
		for (Screen parent : parents) {
			client.gui.setScreen(parent);
			client.keyPress(GLFW.GLFW_KEY_U);
			assertInstanceOf(LootConfigScreen.class, client.gui.screen());
			client.keyPress(GLFW.GLFW_KEY_ESCAPE);
			assertSame(parent, client.gui.screen());
		}
		// After the loop the shulker box screen is open, so Cancel also returns to that exact
		// screen.
		client.keyPress(GLFW.GLFW_KEY_U);
		click("gui.cancel");
		assertSame(parents.get(3), client.gui.screen());

		// Opened from no screen, settings closes to no screen on Cancel.
		client.gui.setScreen(null);
		client.keyPress(GLFW.GLFW_KEY_U);
		client.tick();
		click("gui.cancel");
		assertNull(client.gui.screen());
	}

	@Test
	void supportedContainerScreensGetLootAndStealButtonsByTheLayout() throws IOException {
		start(null);
		// In both three-row and six-row chests, Loot sits at the layout's x and Steal at stealX,
		// on the same lootY.
		for (int rows : new int[] {3, 6}) {
			openChest(new SimpleContainer(rows * 9), "container.chest");
			ContainerButtonLayout layout = ContainerButtonLayout.forChest(Gui.WIDTH, Gui.HEIGHT, rows);
			assertAt(widget("Loot"), layout.x(), layout.lootY());
			assertAt(widget("Steal"), layout.stealX(), layout.lootY());
		}
		client.gui.setScreen(new ShulkerBoxScreen(new ShulkerBoxMenu(4, inventory(), new SimpleContainer(27)),
			Component.literal("Shulker Box")));
		// For shulker boxes the layout also sets the Loot button's width.
		ContainerButtonLayout shulker = ContainerButtonLayout.forShulker(Gui.WIDTH, Gui.HEIGHT);
		assertAt(widget("Loot"), shulker.x(), shulker.lootY());
		assertEquals(shulker.width(), widget("Loot").getWidth());

		// Any other container screen, here an anonymous subclass titled Furnace over a chest menu,
		// gets no widgets at all.
		ChestMenu menu = new ChestMenu(5, inventory(), new SimpleContainer(27), 3);
		client.gui.setScreen(new AbstractContainerScreen<>(menu, Component.literal("Furnace")) {
		});
		assertTrue(Screens.getWidgets(client.gui.screen()).isEmpty());
	}

	@Test
	void stealButtonTakesTheLootPlaceWithoutManualLootAndNeitherShowsWithBothOff() throws IOException {
		// With manual loot off, Steal takes the position the Loot button would have had.
		start("{\"manualLootEnabled\": false}");
		openChest();
		assertNull(widget("Loot"));
		assertAt(widget("Steal"), ContainerButtonLayout.forChest(Gui.WIDTH, Gui.HEIGHT, 3).x(),
			ContainerButtonLayout.forChest(Gui.WIDTH, Gui.HEIGHT, 3).lootY());

		// The rewritten file and start(null) bring up a new client with both manual modes off, so
		// the chest shows no buttons.
		Files.writeString(configFile(), "{\"manualLootEnabled\": false, \"manualStealEnabled\": false}");
		start(null);
		openChest();
		assertTrue(Screens.getWidgets(client.gui.screen()).isEmpty());
	}

	/**
	 * Compares x and y as one pair, so a failure reports both.
	 */
	private static void assertAt(AbstractWidget widget, int x, int y) {
		assertEquals(List.of(x, y), List.of(widget.getX(), widget.getY()));
	}
}
