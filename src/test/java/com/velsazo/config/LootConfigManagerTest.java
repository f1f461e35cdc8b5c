/*
 * Tests LootConfigManager's file handling without a client. A missing file is created with
 * defaults, and an empty or unparsable file yields defaults and is left as it was. A file with no
 * schemaVersion loads as current and is not rewritten, although its 50-tick delay loads as 20. A
 * version 6 file is rewritten at version 7 with the normalized delay.
 */
package com.velsazo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootConfigManagerTest {
	@TempDir
	Path directory;

	@Test
	void missingFileIsWrittenWithDefaults() {
		// The nested parent directory does not exist yet, so load has to create it before writing.
		LootConfigManager manager = new LootConfigManager(directory.resolve("nested").resolve("config.json"));
		manager.load();
		assertTrue(Files.exists(manager.path()));
		// The second load reads back the file just written and gets the default delay of 2.
		manager.load();
		assertEquals(2, manager.config().clickDelayTicks());
	}

	@Test
	void emptyOrMalformedFilesGiveDefaultsAndStayUntouched() throws IOException {
		// Covers an empty file, truncated JSON and a value of the wrong type.
		for (String content : new String[] {"", "{\"clickDelayTicks\": 5,", "{\"clickDelayTicks\": \"fast\"}"}) {
			Path file = directory.resolve("config.json");
			Files.writeString(file, content);
			LootConfigManager manager = new LootConfigManager(file);
			manager.load();
			assertEquals(2, manager.config().clickDelayTicks());
			assertEquals(content, Files.readString(file));
		}
	}

	@Test
	void currentFilesAreReadWithoutRewritingAndOlderOnesAreRewritten() throws IOException {
		Path file = directory.resolve("config.json");
		String current = "{\"clickDelayTicks\": 50}";
		Files.writeString(file, current);
		LootConfigManager manager = new LootConfigManager(file);
		manager.load();
		// The 50-tick delay loads as 20, yet the file keeps its original text.
		assertEquals(20, manager.config().clickDelayTicks());
		assertEquals(current, Files.readString(file));

		// A file marked version 6 is rewritten with the delay capped at 20 and the version raised
		// to 7.
		Files.writeString(file, "{\"schemaVersion\": 6, \"clickDelayTicks\": 50}");
		manager.load();
		assertTrue(Files.readString(file).contains("\"clickDelayTicks\": 20"));
		assertTrue(Files.readString(file).contains("\"schemaVersion\": 7"));
	}
}
