// Stand-in for the host (Minecraft): enchantment levels by enchantment id.
package net.minecraft.world.item.enchantment;

import java.util.Map;

public record ItemEnchantments(Map<String, Integer> levels) {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

	public boolean isEmpty() {
		return levels.isEmpty();
	}
}
