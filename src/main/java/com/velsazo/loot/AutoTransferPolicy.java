/*
 * Allows an automatic transfer only when enabled globally and not excluded as an ender chest.
 */
package com.velsazo.loot;

public final class AutoTransferPolicy {
    private AutoTransferPolicy() {
    }

    public static boolean shouldStart(boolean globalEnabled, boolean ignoreEnderChests, boolean enderChest) {
        return globalEnabled && (!ignoreEnderChests || !enderChest);
    }
}
