/*
 * Moves items from the player's main inventory and hotbar into an open container by sending
 * simulated pickup clicks, one queued slot at a time. A manual toggle or an automatic start scans
 * the menu, keeps the slots the rule engine approves, sorts them by the configured priority order
 * and queues their menu indices, storing the screen and its menu as the active session. Each
 * client tick then checks that the session is still open, waits out the click delay, and drains
 * the queue until a delay is set or nothing remains. The session's counters feed a final overlay
 * message, and then every field is reset.
 */
package com.velsazo.client.loot;

import com.velsazo.config.LootConfigManager;
import com.velsazo.loot.AutoTransferPolicy;
import com.velsazo.loot.StealPriorityOrder;

import java.util.ArrayDeque;
import java.util.ArrayList;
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
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class StealTransferController {
	private final LootConfigManager configManager;
	private final StealRuleEngine ruleEngine;
	/**
	 * Menu slot indices in priority order, taken from the front; empty whenever no session is
	 * active.
	 */
	private final Deque<Integer> pendingSlots = new ArrayDeque<>();
	/**
	 * A non-null screen is what marks a session as active, so it must be set only after the queue
	 * is filled.
	 */
	private AbstractContainerScreen<?> sourceScreen;
	private AbstractContainerMenu sourceMenu;
	/**
	 * Counts down once per tick; while above zero, no clicks are sent.
	 */
	private int ticksUntilNextClick;
	private int movedCount;
	/**
	 * Counts slots given up for lack of room or because the move left the source stack unchanged.
	 */
	private int skippedContainerFull;
	/**
	 * True for manual starts; automatic starts still report skipped slots but nothing else.
	 */
	private boolean notifyCompletion;

	public StealTransferController(LootConfigManager configManager, StealRuleEngine ruleEngine) {
		this.configManager = configManager;
		this.ruleEngine = ruleEngine;
	}

	/**
	 * A second press cancels the running session with a message, and a disabled manual mode only
	 * informs the player.
	 */
	public void toggle(AbstractContainerScreen<?> screen) {
		if (isActive()) {
			cancel(true);
			return;
		}
		if (!configManager.config().manualStealEnabled()) {
			notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.steal_disabled");
			return;
		}
		start(screen, true);
	}

	/**
	 * Starts silently, and only when AutoTransferPolicy accepts the auto-steal settings together
	 * with whether the screen is an ender chest.
	 */
	public void autoStart(AbstractContainerScreen<?> screen) {
		if (!isActive()
			&& AutoTransferPolicy.shouldStart(
				configManager.config().autoStealEnabled(),
				configManager.config().ignoreAutoStealInEnderChests(),
				ContainerSupport.isEnderChest(screen)
			)) {
			start(screen, false);
		}
	}

	/**
	 * Does nothing without a player or for an unsupported screen; if no slot qualifies, no session
	 * is stored and isActive stays false.
	 */
	private void start(AbstractContainerScreen<?> screen, boolean notify) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null || !ContainerSupport.isSupported(screen)) {
			return;
		}

		AbstractContainerMenu menu = screen.getMenu();
		var inventory = client.player.getInventory();
		List<StealPriorityOrder.Candidate> candidates = new ArrayList<>();
		for (int menuSlotIndex = 0; menuSlotIndex < menu.slots.size(); menuSlotIndex++) {
			Slot slot = menu.slots.get(menuSlotIndex);
			int inventoryIndex = slot.getContainerSlot();
			// Only the player's main inventory and hotbar (indices 0-35) are taken from
			if (slot.container == inventory
				&& inventoryIndex >= 0
				&& inventoryIndex < 36
				&& slot.mayPickup(client.player)
				&& ruleEngine.shouldSteal(slot.getItem())) {
				ItemStack stack = slot.getItem();
				// The priority comparison orders candidates by these fields: registry id,
				// enchantment flag and custom-data flag.
				candidates.add(new StealPriorityOrder.Candidate(
					menuSlotIndex,
					inventoryIndex,
					BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
					hasEnchantments(stack),
					hasCustomNbt(stack)
				));
			}
		}

		// The configuration is read again on each comparison, so the current priority settings
		// apply.
		candidates.sort((left, right) -> StealPriorityOrder.compare(configManager.config(), left, right));
		for (StealPriorityOrder.Candidate candidate : candidates) {
			pendingSlots.addLast(candidate.menuSlotIndex());
		}
		if (pendingSlots.isEmpty()) {
			if (notify) {
				notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.nothing_to_steal");
			}
			return;
		}

		this.sourceScreen = screen;
		this.sourceMenu = menu;
		// Zero lets the first move happen on the very next tick.
		this.ticksUntilNextClick = 0;
		this.notifyCompletion = notify;
		if (notify) {
			notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.steal_started", pendingSlots.size());
		}
	}

	private static boolean hasEnchantments(ItemStack stack) {
		// Stored enchantments cover enchanted books, which isEnchanted does not count.
		return stack.isEnchanted() || !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
	}

	/**
	 * Any component added or removed from the item's defaults counts, except damage, enchantments,
	 * stored enchantments and repair cost, so a worn or enchanted tool alone is not flagged but a
	 * renamed one is.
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
		// The session ends silently if the player or game mode is gone, another screen is shown,
		// or the screen's menu was replaced.
		if (client.player == null
			|| client.gameMode == null
			|| client.gui.screen() != sourceScreen
			|| sourceScreen.getMenu() != sourceMenu) {
			cancel(false);
			return;
		}

		// With a delay of 3, the three ticks after a move are skipped and the next move comes on
		// the fourth.
		if (ticksUntilNextClick > 0) {
			ticksUntilNextClick--;
			return;
		}

		while (!pendingSlots.isEmpty()) {
			int slotIndex = pendingSlots.removeFirst();
			// Each slot is checked again, because the inventory may have changed since it was
			// queued.
			if (slotIndex < 0 || slotIndex >= sourceMenu.slots.size()) {
				continue;
			}
			Slot slot = sourceMenu.getSlot(slotIndex);
			int inventoryIndex = slot.getContainerSlot();
			if (slot.container != client.player.getInventory()
				|| inventoryIndex < 0
				|| inventoryIndex >= 36
				|| !slot.mayPickup(client.player)
				|| !ruleEngine.shouldSteal(slot.getItem())) {
				continue;
			}
			// A slot with no room for it is counted as skipped without sending any click.
			if (!hasContainerSpace(client, slot.getItem())) {
				skippedContainerFull++;
				continue;
			}
			if (moveToContainer(client, slotIndex, slot)) {
				movedCount++;
				int configuredDelay = configManager.config().stealClickDelayTicks();
				// A positive delay stops the loop and leaves the rest queued; with zero delay the
				// whole queue is moved in one tick.
				if (configuredDelay > 0) {
					ticksUntilNextClick = configuredDelay;
					break;
				}
			} else {
				skippedContainerFull++;
			}
		}

		if (pendingSlots.isEmpty()) {
			// The counters are copied because clear zeroes them before the message is built.
			int completedCount = movedCount;
			int skippedCount = skippedContainerFull;
			boolean shouldNotify = notifyCompletion;
			clear();
			// Automatic sessions report only skips, while manual sessions report either a finish
			// with skips or plain success.
			if (!shouldNotify && skippedCount > 0) {
				notifyPlayer(NotificationTone.ERROR, "message.smart_loot_manager.auto_container_full", skippedCount);
			} else if (shouldNotify && skippedCount > 0) {
				notifyPlayer(NotificationTone.ERROR, "message.smart_loot_manager.steal_finished_with_skips", completedCount, skippedCount);
			} else if (shouldNotify) {
				notifyPlayer(NotificationTone.SUCCESS, "message.smart_loot_manager.steal_finished", completedCount);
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
		// A message is shown only when a session was actually running.
		if (notify && wasActive) {
			notifyPlayer(NotificationTone.INFO, "message.smart_loot_manager.steal_cancelled");
		}
	}

	private void clear() {
		pendingSlots.clear();
		sourceScreen = null;
		sourceMenu = null;
		ticksUntilNextClick = 0;
		movedCount = 0;
		skippedContainerFull = 0;
		notifyCompletion = false;
	}

	/**
	 * True if any container slot accepts the item and is empty or holds the same item and
	 * components with room left; it does not prove the whole stack fits.
	 */
	private boolean hasContainerSpace(Minecraft client, ItemStack source) {
		if (client.player == null) {
			return false;
		}
		for (Slot target : sourceMenu.slots) {
			if (!ContainerSupport.isContainerSlot(target, client.player.getInventory()) || !target.mayPlace(source)) {
				continue;
			}
			ItemStack existing = target.getItem();
			if (existing.isEmpty()
				|| (ItemStack.isSameItemSameComponents(existing, source)
				&& existing.getCount() < target.getMaxStackSize(source))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs an empty cursor, picks up the whole source stack, tops up matching partial stacks in
	 * menu order, drops the rest into the first empty accepting slot and puts any leftover back. A
	 * stack of 64 with one container stack of 60 places 4, then the 60 left go into an empty slot.
	 */
	private boolean moveToContainer(Minecraft client, int sourceSlotIndex, Slot sourceSlot) {
		if (client.player == null || client.gameMode == null || !sourceMenu.getCarried().isEmpty()) {
			return false;
		}

		int originalCount = sourceSlot.getItem().getCount();
		// The target list is built before the pickup, so it is fixed for this move.
		List<TargetSlot> targets = containerSlots(client);
		click(client, sourceSlotIndex);

		// If nothing was picked up, nothing was moved.
		if (sourceMenu.getCarried().isEmpty()) {
			return false;
		}

		for (TargetSlot target : targets) {
			ItemStack carried = sourceMenu.getCarried();
			ItemStack existing = target.slot().getItem();
			if (carried.isEmpty()) {
				break;
			}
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
				if (target.slot().getItem().isEmpty() && target.slot().mayPlace(carried)) {
					click(client, target.menuIndex());
					break;
				}
			}
		}

		// Leftovers go back to the source slot so the cursor ends empty, which the next move
		// requires.
		if (!sourceMenu.getCarried().isEmpty()) {
			click(client, sourceSlotIndex);
		}

		// Success means at least one item left the source slot, even if some were returned.
		return sourceSlot.getItem().getCount() < originalCount;
	}

	/**
	 * Uses client.player without a null check; callers check it first.
	 */
	private List<TargetSlot> containerSlots(Minecraft client) {
		List<TargetSlot> targets = new ArrayList<>();
		for (int menuIndex = 0; menuIndex < sourceMenu.slots.size(); menuIndex++) {
			Slot slot = sourceMenu.slots.get(menuIndex);
			if (ContainerSupport.isContainerSlot(slot, client.player.getInventory())) {
				targets.add(new TargetSlot(menuIndex, slot));
			}
		}
		return targets;
	}

	private void click(Minecraft client, int menuSlotIndex) {
		// Button 0 with PICKUP is a plain left click on the given menu slot.
		client.gameMode.handleContainerInput(sourceMenu.containerId, menuSlotIndex, 0, ContainerInput.PICKUP, client.player);
	}

	private static void notifyPlayer(NotificationTone tone, String translationKey, Object... arguments) {
		Minecraft client = Minecraft.getInstance();
		if (client.player != null) {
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

	/**
	 * The menu index is kept because clicks address slots by index, not by Slot object.
	 */
	private record TargetSlot(int menuIndex, Slot slot) {
	}
}
