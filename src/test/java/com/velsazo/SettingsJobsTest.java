package com.velsazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsazo.client.screen.ItemPriorityScreen;
import com.velsazo.client.screen.ItemSelectionScreen;
import com.velsazo.client.screen.LootConfigScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Works through the controls of the settings screen's loot and steal tabs and checks the JSON the
 * mod writes. Done saves both tabs in one write, and Cancel writes nothing. The tests also cover
 * the item selection screen's search, bulk select, clear and toggles, and the priority screen's
 * typed and slider values. Saved fields are compared as one string built by fields.
 */
class SettingsJobsTest extends GameHarness {
	private void row(int row, int side) {
		settingsRow(row, side);
	}

	private void row(int row) {
		settingsRow(row, 0);
	}

	private void search(double x, double y, String query) {
		client.mouseClick(x, y);
		typeText(query);
	}

	/**
	 * Opens the row's item picker, types the query into the search box at (150, 30), selects every
	 * result and confirms, which returns to the settings screen.
	 */
	private void selectSearchResults(int row, String query) {
		row(row);
		search(150, 30, query);
		click("Select results");
		click("gui.done");
	}

	@Test
	void lootTabEditsAreSavedWithTheStealTabsInOneSaveOnDone() throws IOException {
		// Auto steal starts on. Turning auto loot on in the loot tab is expected to switch it off,
		// which the steal tab later shows as Off.
		openSettings("{\"autoStealEnabled\": true}");
		row(0);
		row(1);
		row(2);
		row(3);
		row(4);
		// Three minus clicks take the click delay from its default of 2 down to 0. The value stops
		// at 0 instead of going negative.
		row(5, -1);
		row(5, -1);
		row(5, -1);
		row(6, 1);
		selectSearchResults(7, "cobblestone");
		// The count of 1 shows that the cobblestone search matched a single item.
		assertEquals("Choose (1)", settingsRowLabel(7));
		selectSearchResults(8, "gravel");
		row(9);
		// The mode button shows the current mode, and a click steps to the next one. Clicking
		// Enchantments, then NBT therefore saves NBT_THEN_ENCHANTMENTS.
		click("Enchantments, then NBT");
		click("gui.done");
		click("Steal");
		assertEquals("Off", settingsRowLabel(1));
		row(0);
		click("gui.done");

		assertNull(client.gui.screen());
		JsonObject config = savedConfig();
		// The one-item lists appear as JSON text because fields gives a size only for arrays with
		// more than one element.
		assertEquals("{manualLootEnabled=false, autoLootEnabled=true, autoStealEnabled=false,"
				+ " ignoreAutoLootInEnderChests=true, mode=ALLOWLIST, fillOrder=TOP_TO_DOWN, clickDelayTicks=0,"
				+ " minFreeSlots=1, allowlist=[\"minecraft:cobblestone\"], blocklist=[\"minecraft:gravel\"],"
				+ " automaticPriorityMode=NBT_THEN_ENCHANTMENTS, manualStealEnabled=false}",
			fields(config, "manualLootEnabled", "autoLootEnabled", "autoStealEnabled", "ignoreAutoLootInEnderChests",
				"mode", "fillOrder", "clickDelayTicks", "minFreeSlots", "allowlist", "blocklist",
				"automaticPriorityMode", "manualStealEnabled"));

		// Toggles a row in a reopened settings screen and cancels. The file must match the saved
		// text exactly.
		String saved = Files.readString(configFile());
		client.keyPress(GLFW.GLFW_KEY_U);
		client.tick();
		row(0);
		click("gui.cancel");
		assertEquals(saved, Files.readString(configFile()));
	}

	@Test
	void stealTabEditsAreSavedOnDone() throws IOException {
		openSettings("{\"autoLootEnabled\": true}");
		click("Steal");
		row(0);
		row(1);
		row(2);
		row(3);
		row(4);
		row(5, 1);
		selectSearchResults(6, "dirt");
		selectSearchResults(7, "sand");
		row(8);
		click("Order: high to low");
		click("gui.done");
		// Order: high to low only sets stealPriorityReversed and adds no item, so the row still
		// counts 0.
		assertEquals("Configure (0)", settingsRowLabel(8));
		click("gui.done");

		// stealAllowlist appears as 3 because the dirt search matches three items and fields shows
		// arrays longer than one by their size.
		assertEquals("{manualStealEnabled=false, autoStealEnabled=true, autoLootEnabled=false,"
				+ " ignoreAutoStealInEnderChests=true, stealMode=ALLOWLIST, stealTakeOrder=TOP_TO_DOWN,"
				+ " stealClickDelayTicks=3, stealAllowlist=3, stealBlocklist=[\"minecraft:sand\"], stealPriorityReversed=true}",
			fields(savedConfig(), "manualStealEnabled", "autoStealEnabled", "autoLootEnabled",
				"ignoreAutoStealInEnderChests", "stealMode", "stealTakeOrder", "stealClickDelayTicks",
				"stealAllowlist", "stealBlocklist", "stealPriorityReversed"));
	}

	@Test
	void itemSelectionSearchesTogglesScrollsAndHandsTheSetBackOnDone() throws IOException {
		openSettings(null);
		row(7);
		assertInstanceOf(ItemSelectionScreen.class, client.gui.screen());
		search(150, 30, "diamond");
		click("Select results");
		click("Clear");
		// Erases diamond from the search box letter by letter, which brings back the unfiltered
		// list.
		client.mouseClick(150, 30);
		for (int character = 0; character < "diamond".length(); character++) {
			client.keyPress(GLFW.GLFW_KEY_BACKSPACE);
		}
		// The clicks at y 57 toggle grid entries, and the one at x 416 hits the scrollbar. The
		// test expects two items chosen afterwards, air among them.
		client.mouseScroll(100, 60, -1);
		client.mouseClick(20, 57);
		client.mouseClick(416, 60);
		client.mouseClick(20, 57);
		client.mouseClick(42, 57);
		client.mouseClick(42, 57);
		click("gui.done");
		assertInstanceOf(LootConfigScreen.class, client.gui.screen());
		assertEquals("Choose (2)", settingsRowLabel(7));

		row(7);
		// A toggle followed by Cancel leaves the chosen set unchanged at two.
		client.mouseClick(42, 57);
		click("gui.cancel");
		assertEquals("Choose (2)", settingsRowLabel(7));
		click("gui.done");
		List<String> allowlist = savedConfig().getAsJsonArray("allowlist").asList().stream()
			.map(element -> element.getAsString()).toList();
		assertEquals(2, allowlist.size());
		assertTrue(allowlist.contains("minecraft:air"));
	}

	@Test
	void prioritiesTakeTypedAndSlidValuesResortAndGoBackOnDone() throws IOException {
		openSettings(null);
		row(9);
		assertInstanceOf(ItemPriorityScreen.class, client.gui.screen());
		// The priority screen's search box is at (60, 52). Filtering by dirt leaves three rows,
		// all at the default of 1.
		search(60, 52, "dirt");
		assertEquals(List.of("coarse_dirt: 1", "dirt: 1", "rooted_dirt: 1"), priorityRows());

		// Value fields sit 18 pixels apart from y 85, so y 103 is the second row, dirt. Enter
		// applies 95 and moves dirt to the top.
		client.mouseClick(370, 103);
		typeText("95");
		client.keyPress(GLFW.GLFW_KEY_ENTER);
		assertEquals(List.of("dirt: 95", "coarse_dirt: 1", "rooted_dirt: 1"), priorityRows());
		// The press and release on the third row's slider set rooted_dirt to 50, which moves it
		// above coarse_dirt.
		client.mouseClick(289, 125);
		client.mouseRelease(289, 125);
		assertEquals(List.of("dirt: 95", "rooted_dirt: 50", "coarse_dirt: 1"), priorityRows());
		// Typing 1 into the third row, now coarse_dirt, sets it to the default. Clicking All items
		// switches to showing only items with their own priority, and coarse_dirt is no longer
		// among them.
		client.mouseClick(370, 121);
		typeText("1");
		client.keyPress(GLFW.GLFW_KEY_ENTER);
		click("All items");
		assertEquals(List.of("dirt: 95", "rooted_dirt: 50"), priorityRows());
		// Two clicks step the mode from Enchantments, then NBT through NBT, then enchantments to
		// OFF, as the saved file shows.
		click("Enchantments, then NBT");
		click("NBT, then enchantments");
		click("gui.done");
		assertEquals("Configure (2)", settingsRowLabel(9));
		click("gui.done");

		JsonObject config = savedConfig();
		assertEquals(JsonParser.parseString("{\"minecraft:dirt\": 95, \"minecraft:rooted_dirt\": 50}"),
			config.get("itemPriorities"));
		assertEquals("OFF", config.get("automaticPriorityMode").getAsString());
	}

	/**
	 * Builds {name=value, ...} in the given order. Arrays with more than one element become their
	 * size, primitives their plain string, and anything else its JSON text. A name missing from
	 * the config throws NullPointerException.
	 */
	private static String fields(JsonObject config, String... names) {
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			String value = config.get(name).isJsonArray() && config.get(name).getAsJsonArray().size() > 1
				? Integer.toString(config.get(name).getAsJsonArray().size())
				: config.get(name).isJsonPrimitive() ? config.get(name).getAsString() : config.get(name).toString();
			text.append(text.isEmpty() ? "{" : ", ").append(name).append('=').append(value);
		}
		return text.append('}').toString();
	}
}
