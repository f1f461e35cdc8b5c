/*
 * Draws the translucent panel and the one-pixel frame used by the mod's screens. panel fills the
 * rectangle and then calls border, so the frame is painted over the fill's outer edge.
 */
package com.velsazo.client.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Shared drawing for the mod's screens and widgets.
 */
final class SlmTheme {
	private static final int PANEL_BACKGROUND = 0xB8121314;
	private static final int PANEL_BORDER = 0x55413E3A;

	private SlmTheme() {
	}

	static void panel(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
		graphics.fill(left, top, right, bottom, PANEL_BACKGROUND);
		border(graphics, left, top, right, bottom, PANEL_BORDER);
	}

	/**
	 * One pixel wide, inside the rectangle.
	 */
	static void border(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int color) {
		// The top and bottom rows span the full width, and the side columns run only from top + 1
		// to bottom - 1, so no corner pixel is painted twice.
		graphics.fill(left, top, right, top + 1, color);
		graphics.fill(left, bottom - 1, right, bottom, color);
		graphics.fill(left, top + 1, left + 1, bottom - 1, color);
		graphics.fill(right - 1, top + 1, right, bottom - 1, color);
	}
}
