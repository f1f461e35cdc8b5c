/*
 * Maps an item key to a default priority from 0 to 100, where higher means more valuable. A key
 * first gets its value from a fixed table. If it is not in the table, a material value is found
 * from words in the part after the first colon and scaled by the item's shape. Keys with no known
 * material fall back to keyword bands and finally to 10.
 */
package com.velsazo.loot;

import java.util.Map;

import static java.util.Map.entry;

public final class DefaultItemPriority {
    /**
     * Returned for null or blank keys, for keys matching nothing, and used as the floor for scaled
     * ore-like and other material items.
     */
    private static final int FALLBACK_PRIORITY = 10;

    /**
     * Exact keys win over every heuristic below, so items such as "minecraft:diamond_block" keep
     * their listed value instead of a derived one.
     */
    private static final Map<String, Integer> EXACT_VALUES = Map.ofEntries(
            entry("minecraft:air", 0),
            entry("minecraft:dirt", 1),
            entry("minecraft:coarse_dirt", 1),
            entry("minecraft:rooted_dirt", 1),
            entry("minecraft:cobblestone", 2),
            entry("minecraft:cobbled_deepslate", 2),
            entry("minecraft:netherrack", 2),
            entry("minecraft:gravel", 3),
            entry("minecraft:sand", 3),
            entry("minecraft:coal", 5),
            entry("minecraft:charcoal", 5),
            entry("minecraft:quartz", 8),
            entry("minecraft:lapis_lazuli", 10),
            entry("minecraft:redstone", 10),
            entry("minecraft:copper_ingot", 12),
            entry("minecraft:iron_ingot", 15),
            entry("minecraft:gold_ingot", 25),
            entry("minecraft:emerald", 35),
            entry("minecraft:diamond", 45),
            entry("minecraft:ancient_debris", 50),
            entry("minecraft:netherite_scrap", 55),
            entry("minecraft:netherite_ingot", 70),

            entry("minecraft:coal_block", 20),
            entry("minecraft:raw_copper_block", 28),
            entry("minecraft:copper_block", 35),
            entry("minecraft:raw_iron_block", 38),
            entry("minecraft:iron_block", 45),
            entry("minecraft:raw_gold_block", 52),
            entry("minecraft:gold_block", 60),
            entry("minecraft:lapis_block", 35),
            entry("minecraft:redstone_block", 35),
            entry("minecraft:emerald_block", 75),
            entry("minecraft:diamond_block", 90),
            entry("minecraft:netherite_block", 100),

            entry("minecraft:enchanted_book", 30),
            entry("minecraft:experience_bottle", 15),
            entry("minecraft:golden_apple", 30),
            entry("minecraft:enchanted_golden_apple", 75),
            entry("minecraft:totem_of_undying", 70),
            entry("minecraft:heart_of_the_sea", 55),
            entry("minecraft:conduit", 75),
            entry("minecraft:nether_star", 85),
            entry("minecraft:beacon", 92),
            entry("minecraft:elytra", 95),
            entry("minecraft:dragon_egg", 100),
            entry("minecraft:shulker_shell", 35),
            entry("minecraft:shulker_box", 55),
            entry("minecraft:trident", 65),
            entry("minecraft:recovery_compass", 40),
            entry("minecraft:echo_shard", 30),
            entry("minecraft:netherite_upgrade_smithing_template", 75)
    );

    private DefaultItemPriority() {
    }

    public static int forItem(String itemKey) {
        // A blank key would otherwise fall through to the heuristics and match nothing, so it is
        // answered directly.
        if (itemKey == null || itemKey.isBlank()) {
            return FALLBACK_PRIORITY;
        }

        Integer exact = EXACT_VALUES.get(itemKey);
        if (exact != null) {
            return exact;
        }

        // Only the text after the first colon is matched, so namespaced keys from any mod score
        // alike; a key without a colon is used whole.
        int colonIndex = itemKey.indexOf(':');
        String path = colonIndex >= 0 ? itemKey.substring(colonIndex + 1) : itemKey;

        // A positive material value picks the first matching shape rule below, so their order
        // matters: "x:diamond_sword" has base 40 and is equipment, giving min(100, 80) = 80.
        int base = materialValue(path);
        if (base > 0) {
            // Blocks double their base, capped at 100: "x:netherite_block" gives min(100, 50 * 2)
            // = 100.
            if (path.endsWith("_block")) {
                return Math.min(100, base * 2);
            }
            if (isEquipment(path)) {
                return Math.min(100, base * 2);
            }
            // Refined forms keep the base unchanged, and this check runs before the ore check.
            if (path.contains("ingot") || path.contains("gem") || path.contains("crystal")) {
                return base;
            }
            // Ore-like items lose 5 but never drop below 10: "x:deepslate_diamond_ore" gives
            // max(10, 35) = 35, while a copper ore gives max(10, 4) = 10.
            if (path.contains("ore") || path.contains("debris") || path.contains("scrap")) {
                return Math.max(FALLBACK_PRIORITY, base - 5);
            }
            // Any other material item gets half its base, floored at 10: "x:golden_carrot" gives
            // max(10, 20 / 2) = 10.
            return Math.max(FALLBACK_PRIORITY, base / 2);
        }

        // These keyword bands are reached only when no material word matched, and the first
        // matching band wins.
        if (path.contains("elytra") || path.contains("dragon_egg")) return 95;
        if (path.contains("beacon") || path.contains("nether_star")) return 85;
        if (path.contains("totem") || path.contains("artifact") || path.contains("relic")) return 65;
        if (path.contains("enchanted_book") || path.contains("spell_book")) return 30;
        if (path.contains("shulker_box") || path.contains("backpack")) return 50;
        if (path.contains("music_disc") || path.contains("smithing_template")) return 25;
        if (path.contains("potion") || path.contains("golden_apple")) return 20;
        // Catches low-value blocks from other namespaces, since the vanilla ones are already
        // answered by the exact table.
        if (path.contains("dirt") || path.contains("cobblestone") || path.contains("netherrack")) return 2;

        return FALLBACK_PRIORITY;
    }

    /**
     * Checks run from most to least valuable and the first hit wins, so a path naming two
     * materials gets the value of the earlier one in this list.
     */
    private static int materialValue(String path) {
        if (path.contains("netherite")) return 50;
        if (path.contains("diamond")) return 40;
        if (path.contains("emerald")) return 32;
        // Golden apples are excluded here so they reach the potion/golden_apple band with 20
        // instead of being treated as gold.
        if (path.contains("gold") && !path.contains("golden_apple")) return 20;
        if (path.contains("iron")) return 12;
        if (path.contains("copper")) return 9;
        if (path.contains("lapis") || path.contains("redstone")) return 10;
        if (path.contains("quartz")) return 8;
        if (path.contains("coal")) return 4;
        return 0;
    }

    /**
     * Matching is on the suffix only, so any material prefix qualifies; "_pickaxe" is listed on
     * its own because it does not end in "_axe".
     */
    private static boolean isEquipment(String path) {
        return path.endsWith("_sword")
                || path.endsWith("_pickaxe")
                || path.endsWith("_axe")
                || path.endsWith("_shovel")
                || path.endsWith("_hoe")
                || path.endsWith("_helmet")
                || path.endsWith("_chestplate")
                || path.endsWith("_leggings")
                || path.endsWith("_boots");
    }
}
