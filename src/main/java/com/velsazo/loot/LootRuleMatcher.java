/*
 * Decides whether an item id is looted: blank, null or blocked ids never, otherwise all under
 * TAKE_ALL or only allowed ids.
 */
package com.velsazo.loot;

import com.velsazo.config.LootConfig;
import com.velsazo.config.LootMode;

public final class LootRuleMatcher {
    private LootRuleMatcher() {
    }

    public static boolean shouldTake(String itemId, LootConfig config) {
        if (itemId == null || itemId.isBlank() || config.isBlocked(itemId)) {
            return false;
        }

        return config.mode() == LootMode.TAKE_ALL || config.isAllowed(itemId);
    }
}
