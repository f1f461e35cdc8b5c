/*
 * Checks how LootConfig cleans its values after Gson reads them. It covers clamping numbers into
 * their ranges, tidying and merging item ids, settling enum and auto-mode conflicts, and migrating
 * older schemas. It also checks what update and updateSteal keep or reset. Each test parses a JSON
 * string and calls normalize before reading any getter.
 */
package com.velsazo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LootConfigTest {
	/**
	 * Gson sets fields by name, so each test's JSON names only the fields it checks.
	 */
	private static LootConfig parse(String json) {
		return new Gson().fromJson(json, LootConfig.class);
	}

	@Test
	void numbersAreClampedIntoTheirRanges() {
		LootConfig high = parse("{\"clickDelayTicks\": 50, \"minFreeSlots\": 40, \"stealClickDelayTicks\": 21,"
			+ " \"itemPriorities\": {\"minecraft:dirt\": 250}, \"stealItemPriorities\": {\"minecraft:dirt\": -5}}");
		// Every value here is past its upper bound: 50 ticks drops to 20, 40 slots to 36, 21 to
		// 20, priority 250 to 100, and steal priority -5 rises to 0.
		high.normalize();
		assertEquals(List.of(20, 36, 20, 100, 0), List.of(high.clickDelayTicks(), high.minFreeSlots(),
			high.stealClickDelayTicks(), high.priorityFor("minecraft:dirt"), high.stealPriorityFor("minecraft:dirt")));

		// Every negative input rises to 0, the lower bound shared by all three numbers.
		LootConfig low = parse("{\"clickDelayTicks\": -3, \"minFreeSlots\": -1, \"stealClickDelayTicks\": -2}");
		low.normalize();
		assertEquals(List.of(0, 0, 0), List.of(low.clickDelayTicks(), low.minFreeSlots(), low.stealClickDelayTicks()));
	}

	@Test
	void itemIdsAreTrimmedLowerCasedFilteredAndMerged() {
		// " Minecraft:Stone " and "minecraft:stone" become one entry after trimming and
		// lower-casing. "no colon", "bad id" and null are dropped, and "Minecraft:Diamond_Sword"
		// is kept in lower case.
		LootConfig config = parse("{\"allowlist\": [\" Minecraft:Stone \", \"minecraft:stone\", \"no colon\", null,"
			+ " \"minecraft:Diamond_Sword\"], \"itemPriorities\": {\" Minecraft:Dirt \": 5, \"minecraft:dirt\": 7,"
			+ " \"bad id\": 3}, \"stealBlocklist\": [\"MOD:Thing\"]}");
		config.normalize();
		assertEquals(Set.of("minecraft:stone", "minecraft:diamond_sword"), config.allowlist());
		// The two spellings of dirt collapse to one key, and the map keeps 7.
		assertEquals(Map.of("minecraft:dirt", 7), config.itemPriorities());
		// The steal blocklist is cleaned the same way, so "MOD:Thing" matches "mod:thing".
		assertTrue(config.isStealBlocked("mod:thing"));
	}

	@Test
	void autoLootWinsOverAutoStealAndMissingEnumsGetDefaults() {
		// Gson reads the unknown name SIDEWAYS as null. With the two nulls, all three enums take
		// their defaults. With both auto switches on, autoLoot is kept and autoSteal is turned
		// off.
		LootConfig config = parse("{\"autoLootEnabled\": true, \"autoStealEnabled\": true, \"mode\": null,"
			+ " \"stealTakeOrder\": \"SIDEWAYS\", \"automaticPriorityMode\": null}");
		config.normalize();
		assertTrue(config.autoLootEnabled());
		assertFalse(config.autoStealEnabled());
		assertEquals(LootMode.TAKE_ALL, config.mode());
		assertEquals(InventoryFillOrder.DOWN_TO_TOP, config.stealTakeOrder());
		assertEquals(AutomaticPriorityMode.ENCHANTMENTS_THEN_NBT, config.automaticPriorityMode());

		// autoSteal stays false even when updateSteal is passed true for both flags while autoLoot
		// is on.
		config.updateSteal(true, true, LootMode.TAKE_ALL, InventoryFillOrder.TOP_TO_DOWN, 2, null, null, null, null);
		assertFalse(config.autoStealEnabled());
	}

	@Test
	void onlyOlderSchemasMigrateAndOnlySchemaOneReadsTheLegacySwitch() {
		// Only schema 1 reads the legacy "enabled" flag. Here false turns off manual loot and also
		// auto loot, though the JSON set autoLoot true.
		LootConfig first = parse("{\"schemaVersion\": 1, \"enabled\": false, \"autoLootEnabled\": true}");
		// normalize returns true for both older schemas and false for the current one.
		assertTrue(first.normalize());
		assertFalse(first.manualLootEnabled());
		assertFalse(first.autoLootEnabled());

		// Schema 2 still migrates but ignores "enabled", so manual loot stays on.
		LootConfig second = parse("{\"schemaVersion\": 2, \"enabled\": false}");
		assertTrue(second.normalize());
		assertTrue(second.manualLootEnabled());

		// With no schemaVersion in the JSON, nothing migrates and "enabled" is ignored.
		LootConfig current = parse("{\"enabled\": false}");
		assertFalse(current.normalize());
		assertTrue(current.manualLootEnabled());
		// A second call also returns false, so repeating normalize reports nothing new.
		assertFalse(current.normalize());
	}

	@Test
	void overridesWinOverDefaultsAndTheShortUpdateKeepsThem() {
		// The dirt override of 60 replaces its default. Diamond has no override, so it gets the
		// built-in 45 for looting and 55 for stealing, which is 100 minus 45.
		LootConfig config = parse("{\"itemPriorities\": {\"minecraft:dirt\": 60}, \"automaticPriorityMode\": \"OFF\"}");
		config.normalize();
		assertEquals(60, config.priorityFor("minecraft:dirt"));
		assertEquals(45, config.priorityFor("minecraft:diamond"));
		assertEquals(55, config.stealPriorityFor("minecraft:diamond"));

		// This shorter update passes no priority map or mode, yet the dirt override and the OFF
		// mode survive. Allowlist mode with dirt listed lets dirt through.
		config.update(true, false, LootMode.ALLOWLIST, InventoryFillOrder.TOP_TO_DOWN, 1, 0, List.of("minecraft:dirt"), null);
		assertEquals(60, config.priorityFor("minecraft:dirt"));
		assertEquals(AutomaticPriorityMode.OFF, config.automaticPriorityMode());
		assertTrue(config.isAllowed("minecraft:dirt"));
	}
}
