package com.velsazo.loot;

/**
 * Inverse of the default item priority.
 */
public final class DefaultStealPriority {
    private DefaultStealPriority() {
    }

    public static int forItem(String itemKey) {
        // Since the item priority stays in 0..100, so does this; dirt (1) gives 99.
        return 100 - DefaultItemPriority.forItem(itemKey);
    }
}
