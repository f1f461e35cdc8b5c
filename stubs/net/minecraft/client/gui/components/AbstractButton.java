// Stand-in for the host (Minecraft): a widget that is pressed by a click.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
	protected AbstractButton(int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public abstract void onPress(InputWithModifiers input);

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		onPress(event);
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		extractContents(graphics, mouseX, mouseY, delta);
	}

	protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);
}
