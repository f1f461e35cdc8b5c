// Stand-in for the host (Minecraft): a widget with bounds, message, hover and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public boolean active = true;
	protected int width;
	protected int height;
	protected boolean isHovered;
	/**
	 * The position is final here, whereas Minecraft's widgets can move through setX and setY.
	 */
	private final int x;
	private final int y;
	private Component message;
	private boolean focused;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isHoveredOrFocused() {
		return isHovered || focused;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		// There is no visible check, because this widget has no visible flag, unlike Minecraft's.
		return active && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		isHovered = isMouseOver(mouseX, mouseY);
		extractWidgetRenderState(graphics, mouseX, mouseY, delta);
	}

	protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);

	public void onClick(MouseButtonEvent event, boolean doubleClick) {
	}

	public void onDrag(MouseButtonEvent event, double dragX, double dragY) {
	}

	public boolean keyPressed(KeyEvent event) {
		return false;
	}

	public boolean charTyped(CharacterEvent event) {
		return false;
	}

	protected void updateWidgetNarration(NarrationElementOutput narration) {
	}

	protected void defaultButtonNarrationText(NarrationElementOutput narration) {
	}
}
