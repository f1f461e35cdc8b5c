/*
 * Reads and writes one LootConfig as pretty-printed JSON, by default smart_loot_manager.json in
 * the Fabric config directory. If the file is missing, load() creates defaults and saves them at
 * once. If the file is unreadable or unparsable, load() keeps defaults in memory and leaves the
 * file as it was. If the file parses, load() normalizes it and saves it again only when
 * normalize() reports a migration. config() returns the live object, so callers change it and then
 * call save().
 */
package com.velsazo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.velsazo.VelsaZo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

public final class LootConfigManager {
	private static final Gson GSON = new GsonBuilder()
		.setPrettyPrinting()
		.disableHtmlEscaping()
		.create();

	private final Path path;
	private LootConfig config = new LootConfig();

	public LootConfigManager() {
		this(FabricLoader.getInstance().getConfigDir().resolve("smart_loot_manager.json"));
	}

	public LootConfigManager(Path path) {
		this.path = path;
	}

	public void load() {
		if (Files.notExists(this.path)) {
			this.config = new LootConfig();
			this.config.normalize();
			save();
			return;
		}

		boolean migrated;
		try (Reader reader = Files.newBufferedReader(this.path, StandardCharsets.UTF_8)) {
			LootConfig loaded = GSON.fromJson(reader, LootConfig.class);
			// Gson returns null for an empty document, which is treated as a parse failure.
			if (loaded == null) {
				throw new JsonParseException("Configuration root is null");
			}
			migrated = loaded.normalize();
			this.config = loaded;
		} catch (IOException | JsonParseException exception) {
			VelsaZo.LOGGER.error(
				"Could not load {}. Keeping safe defaults and leaving the file untouched.",
				this.path,
				exception
			);
			this.config = new LootConfig();
			this.config.normalize();
			return;
		}

		if (migrated) {
			save();
		}
	}

	public void save() {
		this.config.normalize();
		// For smart_loot_manager.json the temporary file is smart_loot_manager.json.tmp in the
		// same directory, so the move stays within one directory.
		Path temporary = this.path.resolveSibling(this.path.getFileName() + ".tmp");
		try {
			Files.createDirectories(this.path.getParent());
			try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
				GSON.toJson(this.config, writer);
			}
			try {
				Files.move(temporary, this.path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException exception) {
				Files.move(temporary, this.path, StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException exception) {
			VelsaZo.LOGGER.error("Could not save {}.", this.path, exception);
			try {
				Files.deleteIfExists(temporary);
			} catch (IOException cleanupException) {
				VelsaZo.LOGGER.debug("Could not remove temporary config {}.", temporary, cleanupException);
			}
		}
	}

	public LootConfig config() {
		return this.config;
	}

	public Path path() {
		return this.path;
	}
}
