// Stand-in for the host (Minecraft): English texts from the mods' assets/<id>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
	private static final Map<String, String> TEXTS = new HashMap<>();

	private Language() {
	}

	public static void load(String namespace) {
		// Reads only English, and only the namespaces passed here, whereas Minecraft loads every
		// namespace in the chosen language.
		try (InputStream input = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
			if (input != null) {
				JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject()
					.entrySet().forEach(entry -> TEXTS.put(entry.getKey(), entry.getValue().getAsString()));
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/**
	 * Unknown keys stay as they are.
	 */
	public static String get(String key) {
		return TEXTS.getOrDefault(key, key);
	}
}
