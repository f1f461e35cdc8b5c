/*
 * Sets up the client side. At startup it loads the config once and builds two rule engines and two
 * transfer controllers, all sharing one config manager. Each time a supported screen finishes
 * initialising, it adds the config hotkey listener, the manual loot and steal buttons, and a close
 * hook that stops both controllers. It also queues that screen for an automatic start. On each
 * client tick it retries the automatic start for the open screen while counting down its retries,
 * then advances both controllers so their queued clicks run step by step.
 */
package com.velsazo.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.velsazo.VelsaZo;
import com.velsazo.client.loot.ContainerSupport;
import com.velsazo.client.loot.LootRuleEngine;
import com.velsazo.client.loot.LootTransferController;
import com.velsazo.client.loot.StealRuleEngine;
import com.velsazo.client.loot.StealTransferController;
import com.velsazo.client.screen.LootConfigScreen;
import com.velsazo.config.LootConfigManager;
import com.velsazo.ui.ContainerButtonLayout;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class VelsaZoClient implements ClientModInitializer {
	/**
	 * Number of ticks a newly opened container keeps retrying an automatic start, one attempt per
	 * tick.
	 */
	private static final int AUTO_START_RETRY_TICKS = 20;
	private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(VelsaZo.id("smart_loot_manager"));
	/**
	 * Registered once, with U as the default key. It is matched inside screens through the
	 * per-screen key listener and outside screens through consumeClick in the tick handler.
	 */
	private static final KeyMapping CONFIG_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
		"key.smart_loot_manager.config",
		InputConstants.Type.KEYSYM,
		GLFW.GLFW_KEY_U,
		KEY_CATEGORY
	));

	@Override
	public void onInitializeClient() {
		LootConfigManager configManager = new LootConfigManager();
		configManager.load();
		LootRuleEngine ruleEngine = new LootRuleEngine(configManager);
		LootTransferController transferController = new LootTransferController(configManager, ruleEngine);
		StealRuleEngine stealRuleEngine = new StealRuleEngine(configManager);
		StealTransferController stealController = new StealTransferController(configManager, stealRuleEngine);
		// Screens waiting for an automatic transfer start, with the number of ticks left to retry
		Map<Screen, Integer> pendingAutoScreens = new WeakHashMap<>();

		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			// Key presses inside an open screen go to that screen's listeners, so the hotkey is
			// attached per screen. The current screen is passed to the config screen as its
			// parent.
			if (screen instanceof TitleScreen || screen instanceof PauseScreen || ContainerSupport.isSupported(screen)) {
				ScreenKeyboardEvents.afterKeyPress(screen).register((currentScreen, event) -> {
					if (CONFIG_KEY.matches(event)) {
						client.gui.setScreen(new LootConfigScreen(currentScreen, configManager));
					}
				});
			}

			if (screen instanceof AbstractContainerScreen<?> containerScreen && ContainerSupport.isSupported(screen)) {
				// Buttons are only added when at least one manual mode is on; chest layouts depend
				// on the chest's row count, while shulker boxes use their own fixed layout.
				if (configManager.config().manualLootEnabled() || configManager.config().manualStealEnabled()) {
					ContainerButtonLayout layout = screen instanceof ContainerScreen chestScreen
						? ContainerButtonLayout.forChest(scaledWidth, scaledHeight, chestScreen.getMenu().getRowCount())
						: ContainerButtonLayout.forShulker(scaledWidth, scaledHeight);
					if (configManager.config().manualLootEnabled()) {
						Button lootButton = Button.builder(Component.translatable("button.smart_loot_manager.loot"), button -> {
							// Starting one controller from its button first silently cancels the
							// other, so a manual click does not leave both clicking in the same
							// container.
							stealController.cancel(false);
							transferController.toggle(containerScreen);
						}).bounds(layout.x(), layout.lootY(), layout.width(), layout.height()).build();
						Screens.getWidgets(screen).add(lootButton);
					}
					if (configManager.config().manualStealEnabled()) {
						// With manual loot off, the steal button takes the position the loot
						// button would have used.
						int stealX = configManager.config().manualLootEnabled() ? layout.stealX() : layout.x();
						Button stealButton = Button.builder(Component.translatable("button.smart_loot_manager.steal"), button -> {
							transferController.cancel(false);
							stealController.toggle(containerScreen);
						}).bounds(stealX, layout.lootY(), layout.width(), layout.height()).build();
						Screens.getWidgets(screen).add(stealButton);
					}
				}
				// Closing the screen drops its pending automatic start and stops whichever
				// controller was working on that screen.
				ScreenEvents.remove(screen).register(removed -> {
					pendingAutoScreens.remove(removed);
					transferController.onScreenClosed(removed);
					stealController.onScreenClosed(removed);
				});
				// The containsKey check stops a screen that is initialised again from resetting
				// its remaining retries.
				if ((configManager.config().autoLootEnabled() || configManager.config().autoStealEnabled()) && !pendingAutoScreens.containsKey(screen)) {
					pendingAutoScreens.put(screen, AUTO_START_RETRY_TICKS);
				}
			}
		});

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Outside any screen the hotkey is handled here. The loop drains every queued press,
			// but once the config screen is open the null check skips the rest, so only one screen
			// opens, with no parent.
			while (CONFIG_KEY.consumeClick()) {
				if (client.gui.screen() == null) {
					client.gui.setScreen(new LootConfigScreen(client.gui.screen(), configManager));
				}
			}

			Screen currentScreen = client.gui.screen();
			// A null screen, or one that was never queued, gives null here, so nothing happens for
			// it.
			Integer attemptsRemaining = pendingAutoScreens.get(currentScreen);
			if (attemptsRemaining != null) {
				if (currentScreen instanceof AbstractContainerScreen<?> containerScreen
					&& ContainerSupport.isSupported(currentScreen)
					&& (configManager.config().autoLootEnabled() || configManager.config().autoStealEnabled())) {
					// Auto loot takes precedence; auto steal is tried only when auto loot is off.
					if (configManager.config().autoLootEnabled()) {
						transferController.autoStart(containerScreen);
					} else {
						stealController.autoStart(containerScreen);
					}
					// Trace: the entry starts at 20 and drops by one per tick that starts nothing,
					// so the attempt made with 1 left removes it. Any active controller removes it
					// at once.
					if (transferController.isActive() || stealController.isActive() || attemptsRemaining <= 1) {
						pendingAutoScreens.remove(currentScreen);
					} else {
						pendingAutoScreens.put(currentScreen, attemptsRemaining - 1);
					}
				} else {
					// If the screen is no longer a supported container, or both auto modes were
					// turned off, its pending start is dropped.
					pendingAutoScreens.remove(currentScreen);
				}
			}

			// Controllers tick after the auto start, so a transfer started above can already click
			// during this same tick.
			transferController.tick(client);
			stealController.tick(client);
		});

		VelsaZo.LOGGER.info("Smart Loot Manager client initialized. Config: {}", configManager.path());
	}
}
