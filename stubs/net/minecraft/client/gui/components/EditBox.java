// Stand-in for the host (Minecraft): a one-line text field that types at its end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private boolean bordered = true;
	private Consumer<String> responder = ignored -> {};

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setTextColor(int color) {
	}

	public void setTextColorUneditable(int color) {
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String text) {
		String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (!next.equals(value)) {
			value = next;
			responder.accept(value);
		}
	}

	public int getInnerWidth() {
		return bordered ? width - 8 : width;
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (!isFocused()) {
			return false;
		}
		// Appends at the end here, whereas Minecraft inserts at the cursor and replaces any
		// selection.
		setValue(value + Character.toString(event.codepoint()));
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Handles only backspace, unlike Minecraft, which also handles cursor keys, delete and the
		// clipboard.
		if (!isFocused() || event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) {
			return false;
		}
		setValue(value.substring(0, value.length() - 1));
		return true;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
	}
}
