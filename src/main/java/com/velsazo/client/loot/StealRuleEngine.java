package com.velsazo.client.loot;

import com.velsazo.config.LootConfigManager;
import com.velsazo.loot.StealRuleMatcher;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Applies the steal rules to a stack, reading the live config on every call.
 */
public final class StealRuleEngine {
	private final LootConfigManager configManager;

	public StealRuleEngine(LootConfigManager configManager) {
		this.configManager = configManager;
	}

	public boolean shouldSteal(ItemStack stack) {
		return !stack.isEmpty()
			&& StealRuleMatcher.shouldSteal(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), configManager.config());
	}
}
