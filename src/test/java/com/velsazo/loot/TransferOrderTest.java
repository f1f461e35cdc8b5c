/*
 * Checks the three orderings used when moving items. InventorySlotOrder ranks player slots by fill
 * order, while LootPriorityOrder and StealPriorityOrder compare candidates for looting and
 * stealing. Helpers build a LootConfig through update or updateSteal and sort candidates with the
 * matching compare method. They then reduce the result to slot indices, so each expected order
 * reads as a plain list.
 */
package com.velsazo.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velsazo.config.AutomaticPriorityMode;
import com.velsazo.config.InventoryFillOrder;
import com.velsazo.config.LootConfig;
import com.velsazo.config.LootMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class TransferOrderTest {
	private static LootConfig loot(AutomaticPriorityMode mode, Map<String, Integer> priorities) {
		LootConfig config = new LootConfig();
		// The last two arguments set the priority mode and the overrides that compare reads.
		config.update(true, false, LootMode.TAKE_ALL, InventoryFillOrder.DOWN_TO_TOP, 0, 0, null, null, mode, priorities);
		return config;
	}

	private static LootConfig steal(AutomaticPriorityMode mode, InventoryFillOrder order, boolean reversed) {
		LootConfig config = new LootConfig();
		// Stone gets steal priority 50 in every steal config, which places the stone candidate.
		config.updateSteal(true, false, LootMode.TAKE_ALL, order, 0, null, null, mode, Map.of("minecraft:stone", 50));
		// Reversal has its own setter, applied after updateSteal.
		config.updateStealPriorityReversed(reversed);
		return config;
	}

	private static List<Integer> lootOrder(LootConfig config, LootPriorityOrder.Candidate... candidates) {
		// The candidates are copied into an ArrayList because List.of gives an immutable list, on
		// which sort throws.
		List<LootPriorityOrder.Candidate> sorted = new ArrayList<>(List.of(candidates));
		sorted.sort((left, right) -> LootPriorityOrder.compare(config, left, right));
		return sorted.stream().map(LootPriorityOrder.Candidate::slotIndex).toList();
	}

	private static List<Integer> stealOrder(LootConfig config, StealPriorityOrder.Candidate... candidates) {
		List<StealPriorityOrder.Candidate> sorted = new ArrayList<>(List.of(candidates));
		sorted.sort((left, right) -> StealPriorityOrder.compare(config, left, right));
		return sorted.stream().map(StealPriorityOrder.Candidate::menuSlotIndex).toList();
	}

	@Test
	void inventorySlotsRankByFillOrderAndOutOfRangeLast() {
		// TOP_TO_DOWN ranks the main rows from slot 9 down (9 → 0, 35 → 26) and puts the hotbar
		// last (0 → 27, 8 → 35). Index 36 is out of range and gets Integer.MAX_VALUE.
		assertEquals(List.of(27, 35, 0, 26, 9, 17, Integer.MAX_VALUE),
			IntStream.of(0, 8, 9, 35, 18, 26, 36).map(index -> InventorySlotOrder.priority(InventoryFillOrder.TOP_TO_DOWN, index))
				.boxed().toList());
		// DOWN_TO_TOP starts with the hotbar (0 → 0), then goes to the bottom row 27-35 (ranks
		// 9-17), then 18-26, and ends with the top row 9-17 (ranks 27-35). -1 ranks last.
		assertEquals(List.of(0, 8, 27, 35, 18, 26, 9, 17, Integer.MAX_VALUE),
			IntStream.of(0, 8, 9, 17, 18, 26, 27, 35, -1).map(index -> InventorySlotOrder.priority(InventoryFillOrder.DOWN_TO_TOP, index))
				.boxed().toList());
	}

	@Test
	void lootOrderGoesByPriorityThenFlagsByModeThenSlot() {
		LootPriorityOrder.Candidate plain = new LootPriorityOrder.Candidate(0, "minecraft:stick", false, false);
		LootPriorityOrder.Candidate custom = new LootPriorityOrder.Candidate(1, "minecraft:stick", false, true);
		LootPriorityOrder.Candidate enchanted = new LootPriorityOrder.Candidate(2, "minecraft:stick", true, false);
		LootPriorityOrder.Candidate both = new LootPriorityOrder.Candidate(3, "minecraft:stick", true, true);
		LootPriorityOrder.Candidate dirt = new LootPriorityOrder.Candidate(4, "minecraft:dirt", true, true);
		LootPriorityOrder.Candidate diamond = new LootPriorityOrder.Candidate(5, "minecraft:diamond", false, false);

		// Priority decides first: diamond's 45 beats the sticks' 10, and dirt ends last despite
		// both flags. Among equal sticks, both flags come first, then enchanted (2) before custom
		// (1), then plain.
		assertEquals(List.of(5, 3, 2, 1, 0, 4), lootOrder(loot(AutomaticPriorityMode.ENCHANTMENTS_THEN_NBT, Map.of()),
			plain, custom, enchanted, both, dirt, diamond));
		// The order is the same, except custom (1) now precedes enchanted (2).
		assertEquals(List.of(5, 3, 1, 2, 0, 4), lootOrder(loot(AutomaticPriorityMode.NBT_THEN_ENCHANTMENTS, Map.of()),
			plain, custom, enchanted, both, dirt, diamond));
		// With OFF the flags are ignored. Dirt's override of 90 leads and diamond's 45 follows.
		// The four sticks fall back to slot order 0-3, although they are passed in reverse.
		assertEquals(List.of(4, 5, 0, 1, 2, 3), lootOrder(loot(AutomaticPriorityMode.OFF, Map.of("minecraft:dirt", 90)),
			both, enchanted, custom, plain, dirt, diamond));
	}

	@Test
	void stealOrderGoesByStealPriorityReversibleThenFlagsThenTakeOrderThenMenuSlot() {
		// The first number is the menu slot, used as the final tiebreak. The second is the player
		// slot that the take order ranks.
		StealPriorityOrder.Candidate dirt = new StealPriorityOrder.Candidate(0, 5, "minecraft:dirt", false, false);
		StealPriorityOrder.Candidate stone = new StealPriorityOrder.Candidate(1, 4, "minecraft:stone", false, false);
		StealPriorityOrder.Candidate hotbarStick = new StealPriorityOrder.Candidate(2, 0, "minecraft:stick", false, false);
		StealPriorityOrder.Candidate mainStick = new StealPriorityOrder.Candidate(3, 9, "minecraft:stick", false, false);
		StealPriorityOrder.Candidate customStick = new StealPriorityOrder.Candidate(4, 20, "minecraft:stick", false, true);
		StealPriorityOrder.Candidate enchantedStick = new StealPriorityOrder.Candidate(5, 21, "minecraft:stick", true, false);
		StealPriorityOrder.Candidate sameSlot = new StealPriorityOrder.Candidate(6, 9, "minecraft:stick", false, false);

		// Dirt ranks highest and stone's 50 lowest. Custom comes before enchanted. DOWN_TO_TOP
		// puts player slot 0 (2) before slot 9. The two slot-9 sticks split by menu slot, 3 before
		// 6.
		assertEquals(List.of(0, 4, 5, 2, 3, 6, 1), stealOrder(steal(AutomaticPriorityMode.NBT_THEN_ENCHANTMENTS,
			InventoryFillOrder.DOWN_TO_TOP, false), dirt, stone, hotbarStick, mainStick, customStick, enchantedStick, sameSlot));
		// Reversed, stone comes first and dirt last. With OFF the flags stop counting. TOP_TO_DOWN
		// orders the sticks by player slot 9, 9, 20, 21, then hotbar slot 0 last.
		assertEquals(List.of(1, 3, 6, 4, 5, 2, 0), stealOrder(steal(AutomaticPriorityMode.OFF,
			InventoryFillOrder.TOP_TO_DOWN, true), dirt, stone, hotbarStick, mainStick, customStick, enchantedStick, sameSlot));
	}
}
