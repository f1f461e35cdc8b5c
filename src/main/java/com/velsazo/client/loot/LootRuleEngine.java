package com.velsazo.client.loot;

import com.velsazo.config.LootConfigManager;
import com.velsazo.loot.LootRuleMatcher;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Applies the loot rules to a stack. The live config is read on every call, so saved edits apply
 * at once.
 */
public final class LootRuleEngine {
	private final LootConfigManager configManager;

	public LootRuleEngine(LootConfigManager configManager) {
		this.configManager = configManager;
	}

	public boolean shouldTake(ItemStack stack) {
		return !stack.isEmpty()
			&& LootRuleMatcher.shouldTake(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), configManager.config());
	}
}
