// Stand-in for the host (Minecraft): a key binding that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
	private final int key;
	private int clickCount;

	/**
	 * Name, type and category are dropped here, while Minecraft's KeyMapping keeps them.
	 */
	public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
		this.key = key;
	}

	public boolean matches(KeyEvent event) {
		return event.key() == key;
	}

	public void click() {
		clickCount++;
	}

	public boolean consumeClick() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
