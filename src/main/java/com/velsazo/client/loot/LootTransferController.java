/*
 * Moves the items the rule engine accepts from an open container into the player's inventory, one
 * queued slot at a time. start scans the container slots once, sorts the accepted ones by the
 * configured priority and queues their menu indices. tick runs every client tick and replays them
 * as PICKUP clicks, spaced by the configured delay. sourceScreen doubles as the active flag, and
 * clear resets every field, so cancelling, a screen change and completion all end in the same idle
 * state. Each move is a pick-up from the source slot, then clicks on player slots, then if needed
 * a click back on the source.
 */
package com.velsazo.client.loot;

import com.velsazo.config.LootConfigManager;
import com.velsazo.loot.AutoTransferPolicy;
import com.velsazo.loot.InventorySlotOrder;
import com.velsazo.loot.LootPriorityOrder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class LootTransferController {
	private final LootConfigManager configManager;
	private final LootRuleEngine ruleEngine;
	/**
	 * Menu slot indices still to move, in priority order. Each entry is rechecked when taken,
	 * because slot contents can change between ticks.
	 */
	private final Deque<Integer> pendingSlots = new ArrayDeque<>();
	/**
	 * Screen and menu captured at start; tick cancels as soon as the open screen or its menu
	 * differs from these.
	 */
	private AbstractContainerScreen<?> sourceScreen;
	private AbstractContainerMenu sourceMenu;
	/**
	 * Ticks to wait before the next click; at 0, tick moves items immediately.
	 */
	private int ticksUntilNextClick;
	private int movedCount;
	/**
	 * Counts slots skipped for lack of space or because a move did not shrink the source stack;
	 * reported at the end.
	 */
	private int skippedSpaceLimit;
	/**
	 * True for manual starts. Auto starts stay silent unless something was skipped.
	 */
	private boolean notifyCompletion;

	public LootTransferController(LootConfigManager configManager, LootRuleEngine ruleEngine) {
		this.configManager = configManager;
		this.ruleEngine = ruleEngine;
	}

	/**
	 * Pressing the button while a transfer runs cancels it with a message. A manual start also
	 * reports when there is nothing to loot.
	 */
	public void toggle(AbstractContainerScreen<?> screen) {
		if (isActive()) {
			cancel(true);
			return;
		}
		if (!configManager.config().manualLootEnabled()) {
			notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.disabled");
			return;
		}
		start(screen, true);
	}

	/**
	 * Does nothing while already active. AutoTransferPolicy decides from the auto-loot flag, the
	 * ender chest opt-out and whether this screen is an ender chest.
	 */
	public void autoStart(AbstractContainerScreen<?> screen) {
		if (!isActive() && AutoTransferPolicy.shouldStart(
			configManager.config().autoLootEnabled(),
			configManager.config().ignoreAutoLootInEnderChests(),
			ContainerSupport.isEnderChest(screen)
		)) {
			start(screen, false);
		}
	}

	private void start(AbstractContainerScreen<?> screen, boolean notify) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null || !ContainerSupport.isSupported(screen)) {
			return;
		}

		AbstractContainerMenu menu = screen.getMenu();
		List<LootPriorityOrder.Candidate> candidates = new ArrayList<>();
		for (int menuSlotIndex = 0; menuSlotIndex < menu.slots.size(); menuSlotIndex++) {
			Slot slot = menu.slots.get(menuSlotIndex);
			// The menu's slot list also contains the player's inventory slots, so only container
			// slots the player may take from are considered.
			if (!ContainerSupport.isContainerSlot(slot, client.player.getInventory()) || !slot.mayPickup(client.player)) {
				continue;
			}
			if (ruleEngine.shouldTake(slot.getItem())) {
				ItemStack stack = slot.getItem();
				candidates.add(new LootPriorityOrder.Candidate(
					menuSlotIndex,
					BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
					hasEnchantments(stack),
					hasCustomNbt(stack)
				));
			}
		}
		// The queue is ordered once with the config as it is now; later config changes do not
		// reorder it.
		candidates.sort((left, right) -> LootPriorityOrder.compare(configManager.config(), left, right));
		for (LootPriorityOrder.Candidate candidate : candidates) {
			pendingSlots.addLast(candidate.slotIndex());
		}

		// An empty queue leaves sourceScreen null, so the controller stays inactive.
		if (pendingSlots.isEmpty()) {
			if (notify) {
				notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.nothing_to_loot");
			}
			return;
		}
		sourceScreen = screen;
		sourceMenu = menu;
		ticksUntilNextClick = 0;
		notifyCompletion = notify;
		if (notify) {
			notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.started", pendingSlots.size());
		}
	}

	private static boolean hasEnchantments(ItemStack stack) {
		// Counts both applied enchantments and stored ones, such as those held by enchanted books.
		return stack.isEnchanted()
			|| !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
	}

	/**
	 * Any component changed from the item's defaults counts as custom data, except damage,
	 * enchantments, stored enchantments and repair cost. Worn or enchanted gear alone therefore
	 * does not count.
	 */
	private static boolean hasCustomNbt(ItemStack stack) {
		return stack.getComponentsPatch().entrySet().stream()
			.map(Map.Entry::getKey)
			.anyMatch(component -> component != DataComponents.DAMAGE
				&& component != DataComponents.ENCHANTMENTS
				&& component != DataComponents.STORED_ENCHANTMENTS
				&& component != DataComponents.REPAIR_COST);
	}

	public void tick(Minecraft client) {
		if (!isActive()) {
			return;
		}
		// Stops without a message when the player or game mode is gone, another screen is shown,
		// or the screen's menu was replaced.
		if (client.player == null || client.gameMode == null || client.gui.screen() != sourceScreen || sourceScreen.getMenu() != sourceMenu) {
			cancel(false);
			return;
		}

		if (ticksUntilNextClick > 0) {
			ticksUntilNextClick--;
			return;
		}

		// With a delay of 0 the loop drains the whole queue in one tick; otherwise it stops after
		// each successful move.
		while (!pendingSlots.isEmpty()) {
			int slotIndex = pendingSlots.removeFirst();
			// The index and take rules are checked again because the slot's stack may have changed
			// since it was queued.
			if (slotIndex < 0 || slotIndex >= sourceMenu.slots.size()) {
				continue;
			}
			Slot slot = sourceMenu.getSlot(slotIndex);
			if (!ContainerSupport.isContainerSlot(slot, client.player.getInventory())
				|| !slot.mayPickup(client.player)
				|| !ruleEngine.shouldTake(slot.getItem())) {
				continue;
			}
			// Space is checked before clicking, so a full inventory does not leave an item on the
			// cursor. Skipped slots are counted, not retried.
			if (!hasInventorySpace(client, slot)) {
				skippedSpaceLimit++;
				continue;
			}
			if (moveToPlayerInventory(client, slotIndex, slot)) {
				movedCount++;
			} else {
				// A failed move neither counts as moved nor starts the delay, so the next slot is
				// tried at once.
				skippedSpaceLimit++;
				continue;
			}

			int configuredDelay = configManager.config().clickDelayTicks();
			if (configuredDelay > 0) {
				ticksUntilNextClick = configuredDelay;
				break;
			}
		}

		if (pendingSlots.isEmpty()) {
			// These are read before clear, which zeroes them.
			int completedCount = movedCount;
			int skippedCount = skippedSpaceLimit;
			boolean shouldNotify = notifyCompletion;
			clear();
			// Auto runs report only skips; manual runs report either moved and skipped counts, or
			// just the moved count.
			if (!shouldNotify && skippedCount > 0) {
				notifyPlayer(NotificationTone.ERROR, "message.smart_loot_manager.auto_inventory_full", skippedCount);
			} else if (shouldNotify && skippedCount > 0) {
				notifyPlayer(NotificationTone.ERROR, "message.smart_loot_manager.finished_with_skips", completedCount, skippedCount);
			} else if (shouldNotify) {
				notifyPlayer(NotificationTone.SUCCESS, "message.smart_loot_manager.finished", completedCount);
			}
		}
	}

	public void onScreenClosed(Screen screen) {
		if (screen == sourceScreen) {
			cancel(false);
		}
	}

	public boolean isActive() {
		return sourceScreen != null;
	}

	public void cancel(boolean notify) {
		boolean wasActive = isActive();
		clear();
		if (notify && wasActive) {
			notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.cancelled");
		}
	}

	private void clear() {
		pendingSlots.clear();
		sourceScreen = null;
		sourceMenu = null;
		ticksUntilNextClick = 0;
		movedCount = 0;
		skippedSpaceLimit = 0;
		notifyCompletion = false;
	}

	/**
	 * Estimates whether the whole stack fits while leaving minFreeSlots empty. Partial matching
	 * stacks absorb what they can, and the rest needs ceil(remaining / maxStack) empty slots.
	 */
	private boolean hasInventorySpace(Minecraft client, Slot sourceSlot) {
		if (client.player == null) {
			return false;
		}
		Inventory inventory = client.player.getInventory();
		ItemStack source = sourceSlot.getItem();
		int remaining = source.getCount();
		int freeSlots = 0;
		for (ItemStack existing : inventory.getNonEquipmentItems()) {
			if (existing.isEmpty()) {
				freeSlots++;
				continue;
			}
			if (ItemStack.isSameItemSameComponents(existing, source)) {
				// The max with 0 stops an overfilled stack from counting as negative capacity.
				remaining -= Math.max(0, existing.getMaxStackSize() - existing.getCount());
				if (remaining <= 0) {
					return true;
				}
			}
		}
		// Example: 40 items with max stack 16 and no partial matches need (40 + 15) / 16 = 3 empty
		// slots; with 5 free and minFreeSlots 2 this passes, since 5 - 3 = 2.
		int requiredEmptySlots = (remaining + source.getMaxStackSize() - 1) / source.getMaxStackSize();
		return freeSlots - requiredEmptySlots >= configManager.config().minFreeSlots();
	}

	private boolean moveToPlayerInventory(Minecraft client, int sourceSlotIndex, Slot sourceSlot) {
		// Refuses when the cursor already holds something, since the first left click would then
		// place or swap instead of picking up.
		if (client.player == null || client.gameMode == null || !sourceMenu.getCarried().isEmpty()) {
			return false;
		}
		int originalCount = sourceSlot.getItem().getCount();
		List<TargetSlot> targets = orderedPlayerSlots(client);
		click(client, sourceSlotIndex);
		// An empty cursor after the pick-up click means nothing was taken.
		if (sourceMenu.getCarried().isEmpty()) {
			return false;
		}
		// First top up matching stacks, then drop the rest into the first usable empty slot
		for (TargetSlot target : targets) {
			ItemStack carried = sourceMenu.getCarried();
			ItemStack existing = target.slot().getItem();
			if (carried.isEmpty()) {
				break;
			}
			// Each click on a matching stack that is not full places as much as fits there, so
			// several partial stacks may be topped up in turn.
			if (!existing.isEmpty()
				&& ItemStack.isSameItemSameComponents(existing, carried)
				&& existing.getCount() < target.slot().getMaxStackSize(carried)
				&& target.slot().mayPlace(carried)) {
				click(client, target.menuIndex());
			}
		}
		if (!sourceMenu.getCarried().isEmpty()) {
			for (TargetSlot target : targets) {
				ItemStack carried = sourceMenu.getCarried();
				if (carried.isEmpty()) {
					break;
				}
				// A left click on an empty slot places the carried stack there. Only the first
				// empty slot that accepts it is used.
				if (target.slot().getItem().isEmpty() && target.slot().mayPlace(carried)) {
					click(client, target.menuIndex());
					break;
				}
			}
		}
		// Put back whatever could not be placed
		if (!sourceMenu.getCarried().isEmpty()) {
			click(client, sourceSlotIndex);
		}
		// Success means the source stack shrank. When nothing could be placed, the return click
		// restores the original count and this reports failure.
		return sourceSlot.getItem().getCount() < originalCount;
	}

	private List<TargetSlot> orderedPlayerSlots(Minecraft client) {
		// Only indices 0 to 35 of the player's inventory are targets, found by scanning this menu
		// for slots backed by that inventory.
		List<TargetSlot> targets = new ArrayList<>(36);
		Inventory inventory = client.player.getInventory();
		for (int menuIndex = 0; menuIndex < sourceMenu.slots.size(); menuIndex++) {
			Slot slot = sourceMenu.slots.get(menuIndex);
			int inventoryIndex = slot.getContainerSlot();
			if (slot.container == inventory && inventoryIndex >= 0 && inventoryIndex < 36) {
				targets.add(new TargetSlot(menuIndex, inventoryIndex, slot));
			}
		}
		// Lower InventorySlotOrder.priority values for the configured fill order come first and
		// are filled first.
		targets.sort(Comparator.comparingInt(target ->
			InventorySlotOrder.priority(configManager.config().fillOrder(), target.inventoryIndex())));
		return targets;
	}

	private void click(Minecraft client, int menuSlotIndex) {
		// Button 0 with PICKUP is a left click, sent through the game mode so the server sees the
		// same click.
		client.gameMode.handleContainerInput(sourceMenu.containerId, menuSlotIndex, 0, ContainerInput.PICKUP, client.player);
	}

	private static void notifyPlayer(NotificationTone tone, String translationKey, Object... arguments) {
		Minecraft client = Minecraft.getInstance();
		if (client.player != null) {
			// Shown as an overlay message coloured by tone; skipped when there is no player.
			client.player.sendOverlayMessage(Component.translatable(translationKey, arguments).withStyle(tone.color));
		}
	}

	private enum NotificationTone {
		SUCCESS(ChatFormatting.GREEN),
		ERROR(ChatFormatting.RED),
		INFO(ChatFormatting.AQUA);

		private final ChatFormatting color;

		NotificationTone(ChatFormatting color) {
			this.color = color;
		}
	}

	private record TargetSlot(int menuIndex, int inventoryIndex, Slot slot) {
	}
}
