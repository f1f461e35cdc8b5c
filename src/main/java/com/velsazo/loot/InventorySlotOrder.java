/*
 * Turns a player inventory index from 0 to 35 into a sort key, where a lower key is taken first.
 * TOP_TO_DOWN maps indices 9–35 to 0–26 and then 0–8 to 27–35.
 */
package com.velsazo.loot;

import com.velsazo.config.InventoryFillOrder;

public final class InventorySlotOrder {
    private InventorySlotOrder() {
    }

    public static int priority(InventoryFillOrder order, int inventoryIndex) {
        if (inventoryIndex < 0 || inventoryIndex >= 36) {
            return Integer.MAX_VALUE;
        }

        if (order == InventoryFillOrder.TOP_TO_DOWN) {
            return inventoryIndex >= 9
                    ? inventoryIndex - 9
                    : 27 + inventoryIndex;
        }

        // The other order keeps 0–8 first, then 27–35, then 18–26, and puts 9–17 last; indices
        // outside the range return MAX_VALUE and sort after all others.
        if (inventoryIndex < 9) {
            return inventoryIndex;
        }
        if (inventoryIndex >= 27) {
            return 9 + (inventoryIndex - 27);
        }
        if (inventoryIndex >= 18) {
            return 18 + (inventoryIndex - 18);
        }
        return 27 + (inventoryIndex - 9);
    }
}
