/*
 * Comparator for steal candidates using the steal settings of the config, where a negative result
 * puts the left one first. It compares in turn by manual steal priority, by the automatic flag
 * mode, by the inventory slot order chosen in the config, and by menu slot index. The first
 * non-zero step decides the result.
 */
package com.velsazo.loot;

import com.velsazo.config.LootConfig;

public final class StealPriorityOrder {
    private StealPriorityOrder() {
    }

    public static int compare(LootConfig config, Candidate left, Candidate right) {
        // Normally a higher steal priority comes first; when reversed, the arguments are swapped
        // so a lower priority comes first.
        int manual = config.stealPriorityReversed()
                ? Integer.compare(config.stealPriorityFor(left.itemId()), config.stealPriorityFor(right.itemId()))
                : Integer.compare(config.stealPriorityFor(right.itemId()), config.stealPriorityFor(left.itemId()));
        if (manual != 0) {
            return manual;
        }

        int automatic = switch (config.stealAutomaticPriorityMode()) {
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

        // The key from InventorySlotOrder sorts candidates with out-of-range inventory indices
        // after all in-range ones.
        int inventoryOrder = Integer.compare(
                InventorySlotOrder.priority(config.stealTakeOrder(), left.inventoryIndex()),
                InventorySlotOrder.priority(config.stealTakeOrder(), right.inventoryIndex())
        );
        if (inventoryOrder != 0) {
            return inventoryOrder;
        }

        // Final tie-break by menu slot, lowest first.
        return Integer.compare(left.menuSlotIndex(), right.menuSlotIndex());
    }

    private static int compareFlags(boolean leftPrimary, boolean rightPrimary, boolean leftSecondary, boolean rightSecondary) {
        int primary = Boolean.compare(rightPrimary, leftPrimary);
        return primary != 0 ? primary : Boolean.compare(rightSecondary, leftSecondary);
    }

    public record Candidate(int menuSlotIndex, int inventoryIndex, String itemId, boolean enchanted, boolean customNbt) {
    }
}
