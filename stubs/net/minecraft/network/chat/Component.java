// Stand-in for the host (Minecraft): a text, literal or translated, with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

public class Component {
	private final ComponentContents contents;
	private final List<Component> siblings = new ArrayList<>();

	private Component(ComponentContents contents) {
		this.contents = contents;
	}

	public static Component literal(String text) {
		return new Component(() -> text);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(new TranslatableContents(key, args));
	}

	public ComponentContents getContents() {
		return contents;
	}

	public List<Component> getSiblings() {
		return siblings;
	}

	public Component append(String text) {
		siblings.add(literal(text));
		return this;
	}

	public Component copy() {
		Component copy = new Component(contents);
		copy.siblings.addAll(siblings);
		return copy;
	}

	/**
	 * Colours are only drawn, and nothing is drawn here.
	 */
	public Component withStyle(ChatFormatting style) {
		// Returns this unchanged, so copies and siblings carry no style, unlike Minecraft, where
		// the style is kept on the component.
		return this;
	}

	public String getString() {
		StringBuilder text = new StringBuilder(contents.text());
		siblings.forEach(sibling -> text.append(sibling.getString()));
		return text.toString();
	}
}
