/*
 * Draws a flat button and hands itself to the onPress callback when pressed, so one handler can
 * tell which button fired or change it, for example through setAccented.
 */
package com.velsazo.client.screen;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public final class SlmButton extends AbstractButton {
	private final Consumer<SlmButton> onPress;
	private boolean accented;

	public SlmButton(
		int x,
		int y,
		int width,
		int height,
		Component message,
		boolean accented,
		Consumer<SlmButton> onPress
	) {
		super(x, y, width, height, message);
		this.accented = accented;
		this.onPress = onPress;
	}

	public SlmButton(int x, int y, int width, int height, Component message, Consumer<SlmButton> onPress) {
		this(x, y, width, height, message, false, onPress);
	}

	public void setAccented(boolean accented) {
		this.accented = accented;
	}

	@Override
	public void onPress(InputWithModifiers input) {
		onPress.accept(this);
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		boolean highlighted = isHoveredOrFocused();
		// For the fill, being inactive wins over being highlighted, and both hover and focus count
		// as highlighted.
		int background = !active
			? 0x80101011
			: highlighted ? 0xDD1B1B1C : 0xB8121314;
		// An accented button keeps its gold border whether or not it is highlighted.
		int border = accented
			? 0xFFD4A15D
			: highlighted ? 0x80504C47 : 0x55413E3A;
		int text = active ? 0xFFF1EEE9 : 0xFF6D6A66;
		graphics.fill(getX(), getY(), getX() + width, getY() + height, background);
		SlmTheme.border(graphics, getX(), getY(), getX() + width, getY() + height, border);
		// Accented buttons also get a two-pixel gold stripe along the left edge.
		if (accented) {
			graphics.fill(getX(), getY(), getX() + 2, getY() + height, 0xFFD4A15D);
		}
		// Text is centred horizontally and placed at (height - 8) / 2, so on a 20-pixel button it
		// starts 6 pixels down.
		graphics.centeredText(
			Minecraft.getInstance().font,
			getMessage(),
			getX() + width / 2,
			getY() + (height - 8) / 2,
			text
		);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narration) {
		defaultButtonNarrationText(narration);
	}
}
