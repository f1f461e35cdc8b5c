/*
 * Decides whether an item id is stolen: null, blank or steal-blocked ids never, otherwise all
 * under TAKE_ALL or only steal-allowed ids.
 */
package com.velsazo.loot;

import com.velsazo.config.LootConfig;
import com.velsazo.config.LootMode;

public final class StealRuleMatcher {
    private StealRuleMatcher() {
    }

    public static boolean shouldSteal(String itemId, LootConfig config) {
        if (itemId == null || itemId.isBlank() || config.isStealBlocked(itemId)) {
            return false;
        }

        return config.stealMode() == LootMode.TAKE_ALL || config.isStealAllowed(itemId);
    }
}
