/*
 * Static checks that decide which screens the loot features act on (chest and shulker box screens
 * only), which menu slots belong to the opened container rather than the player, and whether a
 * container screen is an ender chest.
 */
package com.velsazo.client.loot;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.Slot;

public final class ContainerSupport {
	private static final String ENDER_CHEST_TITLE_KEY = "container.enderchest";

	private ContainerSupport() {
	}

	public static boolean isSupported(Screen screen) {
		return screen instanceof ContainerScreen || screen instanceof ShulkerBoxScreen;
	}

	public static boolean isContainerSlot(Slot slot, Inventory playerInventory) {
		// Identity comparison: any slot backed by something other than the player's own inventory
		// object counts as container storage.
		return slot.container != playerInventory;
	}

	public static boolean isEnderChest(Screen screen) {
		if (screen instanceof AbstractContainerScreen<?> containerScreen) {
			// The title check comes first; scanning slots for an ender chest container is the
			// fallback when the title lacks that translation key.
			if (hasTranslationKey(screen.getTitle(), ENDER_CHEST_TITLE_KEY)) {
				return true;
			}
			return containerScreen.getMenu().slots.stream().anyMatch(slot -> slot.container instanceof PlayerEnderChestContainer);
		}
		return false;
	}

	private static boolean hasTranslationKey(Component component, String translationKey) {
		if (component.getContents() instanceof TranslatableContents contents && translationKey.equals(contents.getKey())) {
			return true;
		}
		// Searches the component tree depth-first through siblings, so the key is found even when
		// the title is built from several parts.
		return component.getSiblings().stream().anyMatch(sibling -> hasTranslationKey(sibling, translationKey));
	}
}
