// Stand-in for the host (Minecraft): a mouse button at a point.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) implements InputWithModifiers {
	public int button() {
		return buttonInfo.button();
	}
}
