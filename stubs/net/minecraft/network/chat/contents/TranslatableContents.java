// Stand-in for the host (Minecraft): a translation key with its arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key, Object[] args) implements ComponentContents {
	public String getKey() {
		return key;
	}

	@Override
	public String text() {
		String pattern = Language.get(key);
		Object[] values = Arrays.stream(args)
			.map(argument -> argument instanceof Component component ? component.getString() : argument)
			.toArray();
		try {
			// Uses String.format here, whereas Minecraft itself parses only %s and numbered %1$s
			// placeholders.
			return String.format(pattern, values);
		} catch (IllegalFormatException exception) {
			return pattern;
		}
	}
}
