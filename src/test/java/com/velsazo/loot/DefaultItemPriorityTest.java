/*
 * Pins the built-in priorities DefaultItemPriority gives item ids: exact ids first, then material
 * rules scaled by item kind, then keyword tiers for ids with no material. Blank, null and unknown
 * ids get the fallback of 10. assertPriorities looks up every expected key and compares whole
 * maps, so one failure shows every mismatch.
 */
package com.velsazo.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DefaultItemPriorityTest {
	private static void assertPriorities(Map<String, Integer> expected) {
		Map<String, Integer> actual = new LinkedHashMap<>();
		expected.keySet().forEach(itemId -> actual.put(itemId, DefaultItemPriority.forItem(itemId)));
		assertEquals(expected, actual);
	}

	@Test
	void exactIdsComeFirstAndUnknownOrBlankIdsGetTheFallback() {
		// LinkedHashMap is used here because one key is null, which Map.of rejects.
		Map<String, Integer> expected = new LinkedHashMap<>();
		expected.put("minecraft:diamond", 45);
		expected.put("minecraft:shulker_box", 55);
		// "diamond" without a namespace misses the exact entry worth 45 and gets 20.
		expected.put("diamond", 20);
		expected.put("minecraft:stick", 10);
		expected.put(" ", 10);
		expected.put(null, 10);
		assertPriorities(expected);
	}

	@Test
	void materialsAreDoubledForBlocksAndEquipmentKeptForIngotsLoweredForOresAndHalvedOtherwise() {
		assertPriorities(Map.of(
			"mod:diamond_pickaxe", 80,
			"mod:netherite_sword", 100,
			"mod:iron_block", 24,
			"mod:gold_ingot", 20,
			"mod:diamond_ore", 35,
			"mod:copper_ore", 10,
			"mod:emerald_dust", 16,
			"mod:iron_nugget", 10,
			"mod:netherite_diamond_helmet", 100));
	}

	@Test
	void keywordTiersApplyOnlyWithoutAMaterialAndTheFirstHitWins() {
		// totem_backpack scores 65, not the backpack's 50, so the totem keyword is the hit that
		// counts.
		assertPriorities(Map.of(
			"mod:elytra_wings", 95,
			"mod:beacon_core", 85,
			"mod:ancient_relic", 65,
			"mod:spell_book", 30,
			"mod:small_backpack", 50,
			"mod:music_disc_x", 25,
			"mod:strange_potion", 20,
			"mod:dirt_path", 2,
			"mod:totem_backpack", 65));
	}

	@Test
	void stealPriorityIsTheInverse() {
		// Dirt and netherite_block sit at opposite ends for stealing, at 99 and 0.
		assertEquals(99, DefaultStealPriority.forItem("minecraft:dirt"));
		assertEquals(0, DefaultStealPriority.forItem("minecraft:netherite_block"));
	}
}
