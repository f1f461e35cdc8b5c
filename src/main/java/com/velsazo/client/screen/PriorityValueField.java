/*
 * Edits a priority as a short string of digits inside a bordered, centred box. Calls to setValue
 * clamp to 0..LootConfig.MAX_ITEM_PRIORITY and notify no one. Every edit made by typing, Backspace
 * or Delete goes through setRawValue, which stores the text and passes it to the responder. The
 * selectAll flag is raised by a click, Ctrl+A or selectAll(); it makes the next digit replace the
 * text and the next Backspace clear it, and losing focus drops it. Because the text can become
 * empty, value() may return an empty string.
 */
package com.velsazo.client.screen;

import com.velsazo.config.LootConfig;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

final class PriorityValueField extends AbstractWidget {
	private String value;
	/**
	 * Starts as a no-op, so edits made before setResponder is called notify nobody.
	 */
	private Consumer<String> responder = ignored -> {};
	private boolean selectAll;

	PriorityValueField(int x, int y, int width, int height, Component message, int initialValue) {
		super(x, y, width, height, message);
		value = Integer.toString(clamp(initialValue));
	}

	String value() {
		return value;
	}

	void setValue(int value) {
		this.value = Integer.toString(clamp(value));
		selectAll = false;
	}

	void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	void selectAll() {
		selectAll = true;
	}

	@Override
	protected void extractWidgetRenderState(
		GuiGraphicsExtractor graphics,
		int mouseX,
		int mouseY,
		float delta
	) {
		int border = isFocused()
			? 0xFFD4A15D
			: isHovered ? 0x80504C47 : 0x55413E3A;
		graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xB8121314);
		SlmTheme.border(graphics, getX(), getY(), getX() + width, getY() + height, border);

		Font font = Minecraft.getInstance().font;
		int textWidth = font.width(value);
		int textX = getX() + (width - textWidth) / 2;
		int textY = getY() + (height - 8) / 2;
		// The selection tint needs focus, selectAll and non-empty text, while the caret below
		// needs focus without selectAll, so an empty selected field shows neither.
		if (isFocused() && selectAll && !value.isEmpty()) {
			graphics.fill(
				textX - 1,
				textY - 1,
				textX + textWidth + 1,
				textY + 9,
				0x805F4528
			);
		}
		graphics.text(font, value, textX, textY, 0xFFF1EEE9, false);
		// Blinking caret, toggled every 500 ms
		if (isFocused()
			&& !selectAll
			&& (System.currentTimeMillis() / 500L) % 2L == 0L) {
			graphics.fill(
				textX + textWidth + 1,
				textY,
				textX + textWidth + 2,
				textY + 9,
				0xFFD4A15D
			);
		}
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		selectAll = true;
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		int codePoint = event.codepoint();
		// Non-digits and input while unfocused return false so that other handlers can use them.
		if (!isFocused() || codePoint < '0' || codePoint > '9') {
			return false;
		}
		// A lone "0" is replaced rather than extended, so typing 7 into "0" gives "7", not "07".
		String candidate = selectAll || value.isEmpty() || "0".equals(value)
			? Character.toString((char) codePoint)
			: value + (char) codePoint;
		// A rejected candidate still returns true, which swallows the digit: "10" plus 5 gives
		// "105", which is above 100, so the value stays "10".
		if (candidate.length() <= 3 && Integer.parseInt(candidate) <= 100) {
			selectAll = false;
			setRawValue(candidate);
		}
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (!isFocused()) {
			return false;
		}
		int keyCode = event.key();
		if (event.hasControlDown() && keyCode == GLFW.GLFW_KEY_A) {
			selectAll = true;
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
			if (selectAll) {
				selectAll = false;
				setRawValue("");
			} else if (!value.isEmpty()) {
				setRawValue(value.substring(0, value.length() - 1));
			}
			return true;
		}
		// Delete clears the whole value, not one character.
		if (keyCode == GLFW.GLFW_KEY_DELETE) {
			selectAll = false;
			setRawValue("");
			return true;
		}
		return false;
	}

	@Override
	public void setFocused(boolean focused) {
		super.setFocused(focused);
		if (!focused) {
			selectAll = false;
		}
	}

	private void setRawValue(String value) {
		this.value = value;
		responder.accept(value);
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(LootConfig.MAX_ITEM_PRIORITY, value));
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narration) {
		defaultButtonNarrationText(narration);
	}
}
