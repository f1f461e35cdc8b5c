/*
 * Edit box that draws its text centred, horizontally while it fits and vertically within the box
 * height, by translating the drawing pose. Mouse positions are shifted back by the same offsets so
 * that hovering and clicking line up with the drawn text.
 */
package com.velsazo.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class CenteredEditBox extends EditBox {
	private final Font font;

	CenteredEditBox(Font font, int x, int y, int width, int height, Component narrationMessage) {
		super(font, x, y, width, height, narrationMessage);
		this.font = font;
	}

	@Override
	public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		int horizontalOffset = horizontalOffset();
		int verticalOffset = verticalOffset();
		graphics.pose().pushMatrix();
		graphics.pose().translate(horizontalOffset, verticalOffset);
		// The mouse is shifted opposite to the pose so the parent's hit tests match the moved
		// text.
		super.extractWidgetRenderState(graphics, mouseX - horizontalOffset, mouseY - verticalOffset, delta);
		graphics.pose().popMatrix();
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		// Only the horizontal offset is undone here; the vertical coordinate is passed on
		// unchanged.
		super.onClick(new MouseButtonEvent(event.x() - horizontalOffset(), event.y(), event.buttonInfo()), doubleClick);
	}

	private int horizontalOffset() {
		int availableWidth = getInnerWidth();
		int textWidth = font.width(getValue());
		// With an inner width of 100 and text 40 wide the offset is 30; text that fills or exceeds
		// the width gets 0, so it scrolls as usual.
		return textWidth < availableWidth ? (availableWidth - textWidth) / 2 : 0;
	}

	private int verticalOffset() {
		int height = getHeight();
		// A height of 20 and a line height of 9 give 5; boxes shorter than a line get 0.
		return Math.max(0, (height - font.lineHeight) / 2);
	}
}
