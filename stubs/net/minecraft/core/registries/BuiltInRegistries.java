// Stand-in for the host (Minecraft): the item registry, holding a small set of vanilla items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>();

	private static final String STACKABLE = "air dirt coarse_dirt rooted_dirt cobblestone cobbled_deepslate netherrack"
		+ " gravel sand stone granite diorite andesite oak_log oak_planks stick torch glass obsidian tnt coal charcoal"
		+ " quartz lapis_lazuli redstone copper_ingot iron_ingot gold_ingot emerald diamond ancient_debris"
		+ " netherite_scrap netherite_ingot raw_copper raw_iron raw_gold coal_ore copper_ore iron_ore gold_ore"
		+ " diamond_ore emerald_ore coal_block raw_copper_block copper_block raw_iron_block iron_block raw_gold_block"
		+ " gold_block lapis_block redstone_block emerald_block diamond_block netherite_block experience_bottle"
		+ " golden_apple enchanted_golden_apple heart_of_the_sea conduit nether_star beacon dragon_egg shulker_shell"
		+ " recovery_compass echo_shard netherite_upgrade_smithing_template string bone arrow gunpowder rotten_flesh"
		+ " spider_eye leather feather flint bread apple wheat book paper sugar_cane bamboo kelp";
	private static final String SINGLE = "wooden_sword stone_sword iron_sword golden_sword diamond_sword"
		+ " netherite_sword iron_pickaxe golden_pickaxe diamond_pickaxe netherite_pickaxe iron_axe diamond_axe"
		+ " iron_shovel diamond_shovel iron_hoe diamond_hoe iron_helmet iron_chestplate iron_leggings iron_boots"
		+ " golden_helmet golden_boots diamond_helmet diamond_chestplate diamond_leggings diamond_boots"
		+ " netherite_helmet netherite_chestplate netherite_leggings netherite_boots enchanted_book shulker_box"
		+ " elytra trident totem_of_undying bow crossbow shield potion music_disc_cat";

	static {
		// Only the listed items exist in this stub, and any other id gives null from getValue.
		// Minecraft registers every vanilla item, and its item registry falls back to air.
		register(STACKABLE, 64);
		register(SINGLE, 1);
	}

	private BuiltInRegistries() {
	}

	private static void register(String paths, int maxStackSize) {
		for (String path : paths.split(" ")) {
			ITEM.register(Identifier.fromNamespaceAndPath("minecraft", path), new Item(maxStackSize));
		}
	}
}
