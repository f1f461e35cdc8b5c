/*
 * Computes where the loot button sits on a container screen, centring the container in the screen
 * and anchoring the button near its top-right corner. The steal button's x is derived from the
 * loot button so that the two sit side by side with a gap between them.
 */
package com.velsazo.ui;

public record ContainerButtonLayout(int x, int lootY, int width, int height) {
    public static final int VANILLA_CONTAINER_WIDTH = 176;
    public static final int SHULKER_HEIGHT = 166;

    private static final int BUTTON_WIDTH = 44;
    private static final int BUTTON_HEIGHT = 14;
    private static final int HORIZONTAL_INSET = 4;
    private static final int BUTTON_GAP = 2;
    private static final int VERTICAL_INSET = 2;

    private static final int SHULKER_BUTTON_WIDTH = 42;
    private static final int SHULKER_BUTTON_HEIGHT = 12;
    private static final int SHULKER_VERTICAL_INSET = 3;

    public static ContainerButtonLayout forChest(int screenWidth, int screenHeight, int rows) {
        // Height grows 18 per row: 3 rows give 114 + 54 = 168.
        int containerHeight = 114 + rows * 18;
        return calculate(screenWidth, screenHeight, VANILLA_CONTAINER_WIDTH, containerHeight);
    }

    public static ContainerButtonLayout forShulker(int screenWidth, int screenHeight) {
        int containerLeft = (screenWidth - VANILLA_CONTAINER_WIDTH) / 2;
        int containerTop = (screenHeight - SHULKER_HEIGHT) / 2;

        int x = containerLeft + VANILLA_CONTAINER_WIDTH - SHULKER_BUTTON_WIDTH - HORIZONTAL_INSET;
        int lootY = containerTop + SHULKER_VERTICAL_INSET;
        return new ContainerButtonLayout(x, lootY, SHULKER_BUTTON_WIDTH, SHULKER_BUTTON_HEIGHT);
    }

    public static ContainerButtonLayout calculate(
            int screenWidth,
            int screenHeight,
            int containerWidth,
            int containerHeight
    ) {
        int containerLeft = (screenWidth - containerWidth) / 2;
        int containerTop = (screenHeight - containerHeight) / 2;

        // Example: a 400 by 300 screen with 3 rows gives left 112 and top 66, so x = 112 + 176 -
        // 44 - 4 = 240 and lootY = 68.
        int x = containerLeft + containerWidth - BUTTON_WIDTH - HORIZONTAL_INSET;
        int lootY = containerTop + VERTICAL_INSET;
        return new ContainerButtonLayout(x, lootY, BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    /**
     * The steal button sits one button width plus the gap to the left of the loot button: 240 - 44
     * - 2 = 194.
     */
    public int stealX() {
        return x - width - BUTTON_GAP;
    }
}
