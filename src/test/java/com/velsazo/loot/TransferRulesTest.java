/*
 * Checks which item ids the loot and steal matchers accept under take-all and allowlist modes with
 * blocklists, and the truth table of AutoTransferPolicy.shouldStart. taken passes every id in IDS
 * through LootRuleMatcher and then StealRuleMatcher, prefixing the steal hits. One list therefore
 * records both outcomes in order.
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

import org.junit.jupiter.api.Test;

class TransferRulesTest {
	/**
	 * Arrays.asList is used because List.of rejects the null id. Neither test takes the empty or
	 * null id.
	 */
	private static final List<String> IDS = java.util.Arrays.asList("minecraft:dirt", "minecraft:stone", "minecraft:sand", "", null);

	private static List<String> taken(LootConfig config) {
		List<String> taken = new ArrayList<>();
		IDS.stream().filter(id -> LootRuleMatcher.shouldTake(id, config)).forEach(taken::add);
		IDS.stream().filter(id -> StealRuleMatcher.shouldSteal(id, config)).map(id -> "steal " + id).forEach(taken::add);
		return taken;
	}

	@Test
	void blocklistsWinAndAllowlistModeTakesOnlyAllowedIds() {
		LootConfig config = new LootConfig();
		config.update(true, false, LootMode.TAKE_ALL, InventoryFillOrder.DOWN_TO_TOP, 0, 0,
			List.of("minecraft:sand"), List.of("minecraft:dirt"));
		config.updateSteal(true, false, LootMode.TAKE_ALL, InventoryFillOrder.DOWN_TO_TOP, 0,
			List.of("minecraft:dirt"), List.of("minecraft:stone"), AutomaticPriorityMode.OFF, Map.of());
		// In take-all mode each side takes everything except its blocklisted id, and the
		// allowlists change nothing. Dirt is blocked for loot, and stone is blocked for steal.
		assertEquals(List.of("minecraft:stone", "minecraft:sand", "steal minecraft:dirt", "steal minecraft:sand"), taken(config));

		config.update(true, false, LootMode.ALLOWLIST, InventoryFillOrder.DOWN_TO_TOP, 0, 0,
			List.of("minecraft:sand", "minecraft:dirt"), List.of("minecraft:dirt"));
		config.updateSteal(true, false, LootMode.ALLOWLIST, InventoryFillOrder.DOWN_TO_TOP, 0,
			List.of("minecraft:dirt", "minecraft:stone"), List.of("minecraft:stone"), AutomaticPriorityMode.OFF, Map.of());
		// In allowlist mode loot allows sand and dirt, but dirt is also blocked, which leaves
		// sand. Steal allows dirt and stone, but stone is blocked, which leaves dirt.
		assertEquals(List.of("minecraft:sand", "steal minecraft:dirt"), taken(config));
	}

	@Test
	void autoRunsStartWhenEnabledUnlessAnIgnoredEnderChest() {
		// Only the first flag set true starts a run, and not when the other two are also both
		// true. With the first flag false, all four combinations stay off.
		assertEquals(List.of(true, true, true, false, false, false, false, false), List.of(
			AutoTransferPolicy.shouldStart(true, false, false),
			AutoTransferPolicy.shouldStart(true, false, true),
			AutoTransferPolicy.shouldStart(true, true, false),
			AutoTransferPolicy.shouldStart(true, true, true),
			AutoTransferPolicy.shouldStart(false, false, false),
			AutoTransferPolicy.shouldStart(false, true, false),
			AutoTransferPolicy.shouldStart(false, false, true),
			AutoTransferPolicy.shouldStart(false, true, true)));
	}
}
