// Stand-in for the host (Fabric Loader): reads fabric.mod.json from the classpath and runs the entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.locale.Language;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * config/ under the game directory, which the system property minecraft.gameDir sets.
	 */
	public Path getConfigDir() {
		return Path.of(System.getProperty("minecraft.gameDir", ".")).resolve("config");
	}

	/**
	 * Loads every mod's language file, then creates and calls the main entrypoints, then the
	 * client ones.
	 */
	public void initializeMods() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
					Language.load(mod.get("id").getAsString());
					mods.add(mod);
				}
			}
			for (JsonObject mod : mods) {
				for (String className : entrypoints(mod, "main")) {
					((ModInitializer) create(className)).onInitialize();
				}
			}
			for (JsonObject mod : mods) {
				for (String className : entrypoints(mod, "client")) {
					((ClientModInitializer) create(className)).onInitializeClient();
				}
			}
		} catch (IOException | ReflectiveOperationException exception) {
			throw new IllegalStateException("Could not start the mods", exception);
		}
	}

	private static List<String> entrypoints(JsonObject mod, String kind) {
		List<String> classNames = new ArrayList<>();
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		if (entrypoints != null && entrypoints.has(kind)) {
			// Each entry must be a class-name string here. Fabric Loader also accepts objects with
			// value and adapter keys, on which getAsString throws.
			for (JsonElement element : entrypoints.getAsJsonArray(kind)) {
				classNames.add(element.getAsString());
			}
		}
		return classNames;
	}

	private static Object create(String className) throws ReflectiveOperationException {
		// Fabric Loader also accepts Class::member references, which Class.forName here cannot
		// resolve.
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
