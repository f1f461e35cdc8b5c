// Stand-in for the host (Minecraft): a slider whose value, 0 to 1, follows the mouse's x.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
	protected double value;

	protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
		super(x, y, width, height, message);
		this.value = value;
	}

	protected abstract void updateMessage();

	protected abstract void applyValue();

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		setValueFromMouse(event.x());
	}

	@Override
	public void onDrag(MouseButtonEvent event, double dragX, double dragY) {
		setValueFromMouse(event.x());
	}

	private void setValueFromMouse(double mouseX) {
		// This uses the full width, calls applyValue even when the value is unchanged, and never
		// calls updateMessage. Minecraft's slider insets 4 pixels on each side and refreshes its
		// message.
		value = Math.max(0.0, Math.min(1.0, (mouseX - getX()) / width));
		applyValue();
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
	}
}
