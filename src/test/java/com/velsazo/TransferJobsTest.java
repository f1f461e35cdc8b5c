/*
 * Runs the loot and steal transfers end to end through a started client. Each test seeds a config,
 * fills the player's inventory and a chest, then presses the buttons or lets auto mode act while
 * ticking. It checks the resulting slot contents and overlay messages. Together the tests cover
 * rule filtering, priority order, topping up partial stacks, the click delay, free-slot limits,
 * cancelling, ender chest skipping and the component-based ordering modes.
 */
package com.velsazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velsazo.client.loot.LootRuleEngine;
import com.velsazo.client.loot.LootTransferController;
import com.velsazo.client.loot.StealRuleEngine;
import com.velsazo.client.loot.StealTransferController;
import com.velsazo.config.InventoryFillOrder;
import com.velsazo.config.LootConfigManager;
import com.velsazo.config.LootMode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

class TransferJobsTest extends GameHarness {
	@Test
	void lootTakesAllowedStacksByPriorityTopsUpThenFillsOneMovePerDelay() throws IOException {
		// The netherrack is blocklisted, so 3 of the 4 chest stacks count. With a delay of 1, a
		// move happens on every other tick: ticks 1, 3 and 5.
		start("{\"blocklist\": [\"minecraft:netherrack\"], \"clickDelayTicks\": 1}");
		inventory().setItem(0, stack("cobblestone", 60));
		Container chest = openChest(stack("cobblestone", 10), null, stack("netherrack", 5), stack("diamond", 2), stack("dirt", 3));

		click("Loot");
		assertEquals("Looting 3 stacks...", message());
		// Diamond moves first into the free slot 1, and the second tick moves nothing.
		tick(1);
		assertEquals("0=60 minecraft:cobblestone, 1=2 minecraft:diamond", contents(inventory()));
		tick(1);
		assertEquals("0=60 minecraft:cobblestone, 1=2 minecraft:diamond", contents(inventory()));
		// The 10 cobblestone top slot 0 up from 60 to 64, and the other 6 go to slot 2.
		tick(1);
		assertEquals("0=64 minecraft:cobblestone, 1=2 minecraft:diamond, 2=6 minecraft:cobblestone", contents(inventory()));
		// The dirt moves on tick 5, finishing the run. The blocked netherrack stays in chest slot
		// 2.
		tick(2);
		assertEquals("Looted 3 stacks.", message());
		assertEquals("0=64 minecraft:cobblestone, 1=2 minecraft:diamond, 2=6 minecraft:cobblestone, 3=3 minecraft:dirt",
			contents(inventory()));
		assertEquals("2=5 minecraft:netherrack", contents(chest));
	}

	@Test
	void lootSkipsAStackThatWouldLeaveFewerThanTheMinimumFreeSlots() throws IOException {
		// The inventory starts with 35 free slots. The diamond takes one, leaving 34, and the 4
		// dirt fit into slot 0's 60. The 10 dirt would need one more slot, dropping below 34, so
		// that stack is skipped.
		start("{\"minFreeSlots\": 34, \"clickDelayTicks\": 0}");
		inventory().setItem(0, stack("dirt", 60));
		openChest(stack("dirt", 10), stack("diamond", 1), stack("dirt", 4));

		click("Loot");
		tick(1);
		assertEquals("Looted 2 stacks, skipped 1 for lack of space.", message());
		assertEquals("0=64 minecraft:dirt, 1=1 minecraft:diamond", contents(inventory()));
	}

	@Test
	void pressingLootAgainCancelsAndAnEmptyChestHasNothingToLoot() throws IOException {
		start(null);
		openChest(stack("dirt", 1), stack("stone", 1));
		// A second press of Loot stops the run before any tick moves anything.
		click("Loot");
		click("Loot");
		assertEquals("Looting cancelled.", message());
		tick(5);
		assertEquals("", contents(inventory()));

		openChest();
		click("Loot");
		assertEquals("Nothing to loot.", message());
	}

	@Test
	void stealMovesAllowedInventoryStacksByStealPriorityIntoTheContainer() throws IOException {
		// Diamond is steal-blocked, so only the cobblestone and dirt count. A delay of 0 finishes
		// the run within one tick.
		start("{\"stealBlocklist\": [\"minecraft:diamond\"], \"stealClickDelayTicks\": 0}");
		inventory().setItem(0, stack("cobblestone", 5));
		inventory().setItem(9, stack("diamond", 2));
		inventory().setItem(35, stack("dirt", 30));
		Container chest = openChest(stack("cobblestone", 62));

		click("Steal");
		assertEquals("Storing 2 stacks...", message());
		tick(1);
		assertEquals("Stored 2 stacks.", message());
		assertEquals("9=2 minecraft:diamond", contents(inventory()));
		// Dirt goes first into slot 1. The 5 cobblestone then top slot 0 up from 62 to 64 and put
		// their other 3 into slot 2.
		assertEquals("0=64 minecraft:cobblestone, 1=30 minecraft:dirt, 2=3 minecraft:cobblestone", contents(chest));
	}

	@Test
	void stealSkipsStacksWithNoRoomLeftAndAnEmptyInventoryHasNothingToSteal() throws IOException {
		start(null);
		openChest();
		click("Steal");
		assertEquals("Nothing to store.", message());

		inventory().setItem(0, stack("dirt", 1));
		// A 9-slot chest holding full stone stacks leaves no room for the one dirt.
		openChest(filled(new SimpleContainer(9), fullOf(9, "stone")), "container.chest");
		click("Steal");
		tick(1);
		assertEquals("Stored 0 stacks, skipped 1: container full.", message());
	}

	@Test
	void autoLootStartsSilentlyWithinTwentyTicksOfOpening() throws IOException {
		start("{\"autoLootEnabled\": true, \"clickDelayTicks\": 0}");
		Container chest = openChest();
		// The item appears after 19 ticks and is taken on the 20th without any message.
		tick(19);
		chest.setItem(0, stack("dirt", 3));
		tick(1);
		assertEquals("0=3 minecraft:dirt", contents(inventory()));
		assertNull(message());

		Container late = openChest();
		// On a chest left for 20 ticks before the item appears, the next tick takes nothing.
		tick(20);
		late.setItem(0, stack("stone", 3));
		tick(1);
		assertEquals("0=3 minecraft:stone", contents(late));
	}

	@Test
	void autoLootSkipsEnderChestsWhenSetAndReportsAFullInventory() throws IOException {
		start("{\"autoLootEnabled\": true, \"ignoreAutoLootInEnderChests\": true, \"clickDelayTicks\": 0}");
		// Both the ender chest title on a plain container and an ender chest container under a
		// chest title are skipped.
		openChest(filled(new SimpleContainer(27), stack("dirt", 1)), "container.enderchest");
		tick(1);
		openChest(filled(new PlayerEnderChestContainer(), stack("dirt", 1)), "container.chest");
		tick(1);
		assertEquals("", contents(inventory()));

		// Filling all 36 slots with full stone stacks makes the next auto run report the dirt as
		// skipped.
		filled(inventory(), fullOf(36, "stone"));
		openChest(stack("dirt", 1));
		tick(1);
		assertEquals("Auto loot skipped 1 stacks: inventory full.", message());
	}

	@Test
	void autoStealRunsWhenAutoLootIsOffSkipsIgnoredEnderChestsAndReportsAFullContainer() throws IOException {
		start("{\"autoStealEnabled\": true, \"ignoreAutoStealInEnderChests\": true, \"stealClickDelayTicks\": 0}");
		inventory().setItem(4, stack("dirt", 7));
		Container enderChest = new PlayerEnderChestContainer();
		// The ender chest stays empty, while a plain chest receives the dirt with no message.
		openChest(enderChest, "container.enderchest");
		tick(1);
		assertEquals("", contents(enderChest));
		Container chest = openChest();
		tick(1);
		assertEquals("0=7 minecraft:dirt", contents(chest));
		assertNull(message());

		inventory().setItem(4, stack("dirt", 7));
		openChest(filled(new SimpleContainer(9), fullOf(9, "stone")), "container.chest");
		tick(1);
		assertEquals("Auto steal skipped 1 stacks: container full.", message());
	}

	@Test
	void closingTheScreenStopsARunSilentlyAndStartingOneRunCancelsTheOther() throws IOException {
		start(null);
		inventory().setItem(0, stack("stone", 1));
		Container chest = openChest(stack("dirt", 1), stack("cobblestone", 1));
		// Starting Steal while the loot run is going replaces it. One tick later, with the default
		// delay, neither run has moved anything.
		click("Loot");
		tick(1);
		click("Steal");
		assertEquals("Storing 2 stacks...", message());
		tick(1);
		assertEquals("0=1 minecraft:dirt, 1=1 minecraft:cobblestone", contents(chest));

		// Closing the screen ends the run without a new message. Ten more ticks leave both
		// inventory and chest as they were.
		client.gui.setScreen(null);
		tick(10);
		assertEquals("Storing 2 stacks...", message());
		assertEquals("0=1 minecraft:stone", contents(inventory()));
		assertEquals("0=1 minecraft:dirt, 1=1 minecraft:cobblestone", contents(chest));
	}
	@Test
	void enchantedAndCustomDataStacksGoFirstByModeButWearAloneIsNoCustomData() throws IOException {
		// Loot uses the default Enchantments, then NBT mode, and steal is set to NBT, then
		// enchantments. The damage and repair cost on the worn dirt do not count as custom data.
		start("{\"clickDelayTicks\": 0, \"stealClickDelayTicks\": 0, \"stealAutomaticPriorityMode\": \"NBT_THEN_ENCHANTMENTS\"}");
		ItemStack worn = stack("dirt", 2);
		worn.set(DataComponents.DAMAGE, 3);
		worn.set(DataComponents.REPAIR_COST, 1);
		ItemStack custom = stack("dirt", 3);
		custom.set(DataComponents.CUSTOM_DATA, "marked");
		ItemStack stored = stack("dirt", 4);
		stored.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(Map.of("minecraft:mending", 1)));
		openChest(stack("dirt", 1), worn, custom, stored);
		click("Loot");
		tick(1);
		// The enchanted stack comes first, then the custom-data stack. The plain and worn stacks
		// follow in chest order.
		assertEquals("0=4 minecraft:dirt, 1=3 minecraft:dirt, 2=1 minecraft:dirt, 3=2 minecraft:dirt", contents(inventory()));

		Container chest = openChest();
		click("Steal");
		tick(1);
		// Steal ranks the custom-data stack before the enchanted one, then the other two as
		// before.
		assertEquals("0=3 minecraft:dirt, 1=4 minecraft:dirt, 2=1 minecraft:dirt, 3=2 minecraft:dirt", contents(chest));
	}

	@Test
	void runsReportManualModesTurnedOffSinceTheButtonsWereMade() throws IOException {
		start(null);
		ContainerScreen screen = openChest(new SimpleContainer(27), "container.chest");
		// A separate manager over its own file turns both manual modes off after the screen and
		// its buttons exist. Each toggle then reports the mode as off instead of starting a run.
		LootConfigManager manager = new LootConfigManager(gameDir.resolve("other.json"));
		manager.config().update(false, false, LootMode.TAKE_ALL, InventoryFillOrder.DOWN_TO_TOP, 0, 0, null, null);
		manager.config().updateSteal(false, false, LootMode.TAKE_ALL, InventoryFillOrder.DOWN_TO_TOP, 0, null, null, null, null);
		new LootTransferController(manager, new LootRuleEngine(manager)).toggle(screen);
		assertEquals("Manual loot is turned off.", message());
		new StealTransferController(manager, new StealRuleEngine(manager)).toggle(screen);
		assertEquals("Manual steal is turned off.", message());
	}

	private static ItemStack[] fullOf(int slots, String path) {
		// Each slot gets its own new 64-item stack.
		ItemStack[] stacks = new ItemStack[slots];
		Arrays.setAll(stacks, index -> stack(path, 64));
		return stacks;
	}
}
