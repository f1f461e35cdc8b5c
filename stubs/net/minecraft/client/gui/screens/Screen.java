// Stand-in for the host (Minecraft): a screen holding widgets, focus and input handling.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
	public int width;
	public int height;
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	private final List<AbstractWidget> children = new ArrayList<>();
	private AbstractWidget focused;
	private boolean dragging;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		clearWidgets();
		init();
	}

	protected void init() {
	}

	public List<AbstractWidget> children() {
		return children;
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	protected void removeWidget(AbstractWidget widget) {
		children.remove(widget);
		if (focused == widget) {
			focused = null;
		}
	}

	protected void clearWidgets() {
		children.clear();
		focused = null;
	}

	public void setFocused(AbstractWidget widget) {
		if (focused != null && focused != widget) {
			focused.setFocused(false);
		}
		focused = widget;
		if (widget != null) {
			widget.setFocused(true);
		}
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		for (AbstractWidget widget : List.copyOf(children)) {
			widget.extractRenderState(graphics, mouseX, mouseY, delta);
		}
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}

	public boolean keyPressed(KeyEvent event) {
		// Escape always closes here, whereas Minecraft first asks shouldCloseOnEsc and also moves
		// focus on Tab.
		if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
			onClose();
			return true;
		}
		return focused != null && focused.keyPressed(event);
	}

	public boolean charTyped(CharacterEvent event) {
		return focused != null && focused.charTyped(event);
	}

	/**
	 * Focuses the widget under the point, or none, and clicks it.
	 */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		AbstractWidget target = children.stream()
			.filter(widget -> widget.isMouseOver(event.x(), event.y()))
			.findFirst()
			.orElse(null);
		setFocused(target);
		if (target == null) {
			return false;
		}
		// Any button starts a drag here and the widget gets onClick, whereas Minecraft calls the
		// child's mouseClicked and drags only on the left button.
		dragging = true;
		target.onClick(event, doubleClick);
		return true;
	}

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (!dragging || focused == null) {
			return false;
		}
		focused.onDrag(event, dragX, dragY);
		return true;
	}

	public boolean mouseReleased(MouseButtonEvent event) {
		boolean wasDragging = dragging;
		dragging = false;
		return wasDragging;
	}

	/**
	 * Always false here, whereas Minecraft hands the scroll to the child under the mouse.
	 */
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}
}
