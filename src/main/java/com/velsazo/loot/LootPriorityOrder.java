/*
 * Comparator for loot candidates, where a negative result puts the left one first. Higher manual
 * priority from the config comes first. Ties then go to the automatic flag mode and finally to the
 * lower slot index, so the order is total for distinct slots.
 */
package com.velsazo.loot;

import com.velsazo.config.LootConfig;

public final class LootPriorityOrder {
    private LootPriorityOrder() {
    }

    public static int compare(LootConfig config, Candidate left, Candidate right) {
        // Arguments are swapped, so a higher configured priority sorts earlier.
        int manual = Integer.compare(config.priorityFor(right.itemId()), config.priorityFor(left.itemId()));
        if (manual != 0) {
            return manual;
        }

        int automatic = switch (config.automaticPriorityMode()) {
            case ENCHANTMENTS_THEN_NBT -> compareFlags(
                    left.enchanted(),
                    right.enchanted(),
                    left.customNbt(),
                    right.customNbt()
            );
            case NBT_THEN_ENCHANTMENTS -> compareFlags(
                    left.customNbt(),
                    right.customNbt(),
                    left.enchanted(),
                    right.enchanted()
            );
            case OFF -> 0;
        };
        if (automatic != 0) {
            return automatic;
        }

        return Integer.compare(left.slotIndex(), right.slotIndex());
    }

    /**
     * True sorts before false in each flag; the secondary flag is compared only when the primary
     * flags are equal.
     */
    private static int compareFlags(boolean leftPrimary, boolean rightPrimary, boolean leftSecondary, boolean rightSecondary) {
        int primary = Boolean.compare(rightPrimary, leftPrimary);
        return primary != 0 ? primary : Boolean.compare(rightSecondary, leftSecondary);
    }

    public record Candidate(int slotIndex, String itemId, boolean enchanted, boolean customNbt) {
    }
}
