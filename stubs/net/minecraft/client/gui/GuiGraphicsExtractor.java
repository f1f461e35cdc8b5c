// Stand-in for the host (Minecraft): the drawing calls, which draw nothing here.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

	public Matrix3x2fStack pose() {
		return pose;
	}

	/**
	 * This and the other drawing calls below draw nothing in this stub, unlike Minecraft, which
	 * renders them.
	 */
	public void fill(int left, int top, int right, int bottom, int color) {
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
	}

	public void text(Font font, Component text, int x, int y, int color) {
	}

	public void centeredText(Font font, String text, int x, int y, int color) {
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
	}

	public void item(ItemStack stack, int x, int y) {
	}

	public void enableScissor(int left, int top, int right, int bottom) {
	}

	public void disableScissor() {
	}

	public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
	}
}
