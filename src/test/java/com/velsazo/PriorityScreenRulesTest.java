/*
 * Drives the item priority screen, opened from the settings screen with no config file so the
 * defaults apply. The tests check the rows after typing, Backspace, Delete, Enter, scrolling,
 * dragging the scrollbar and the filter and order buttons. Rows are read through the harness, top
 * down, as value labels.
 */
package com.velsazo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PriorityScreenRulesTest extends GameHarness {
	private void openPriorities(boolean steal) throws IOException {
		openSettings(null);
		if (steal) {
			click("Steal");
		}
		// The priority entry is row 9 on the loot tab and row 8 on the steal tab. Its middle
		// control is clicked.
		settingsRow(steal ? 8 : 9, 0);
	}

	private void typeAndCheck(String text, String firstRow) {
		typeText(text);
		assertEquals(firstRow, priorityRows().get(0));
	}

	@Test
	void valueFieldReplacesSelectionAndLeadingZeroDropsDigitsPastOneHundredAndClears() throws IOException {
		openPriorities(false);
		// Clicks the value field of the first row, dragon_egg.
		client.mouseClick(370, 85);
		typeAndCheck("0", "dragon_egg: 0");
		// Typing 7 after 0 replaces the leading zero, giving 7 rather than 07.
		typeAndCheck("7", "dragon_egg: 7");
		// Of 59 only the 5 is kept, giving 75. The 9 would make 759, past one hundred, so it is
		// dropped.
		typeAndCheck("59", "dragon_egg: 75");
		client.keyPress(GLFW.GLFW_KEY_BACKSPACE);
		assertEquals("dragon_egg: 7", priorityRows().get(0));
		client.keyPress(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
		typeAndCheck("3", "dragon_egg: 3");
		client.keyPress(GLFW.GLFW_KEY_DELETE);
		// With the field emptied this way, the row is expected to fall back to 100, the value it
		// opened with.
		assertEquals("dragon_egg: 100", priorityRows().get(0));
		typeAndCheck("40", "dragon_egg: 40");
		click("gui.cancel");
		// Cancel discards every edit, so the settings row still counts 0 configured items.
		assertEquals("Configure (0)", settingsRowLabel(9));
	}

	@Test
	void resortKeepsTheEditedItemInViewAndTheListScrolls() throws IOException {
		openPriorities(false);
		assertEquals("dragon_egg: 100", priorityRows().get(0));
		client.mouseClick(370, 85);
		typeText("0");
		client.keyPress(GLFW.GLFW_KEY_ENTER);
		// Enter applies 0, and the list resorts by value with ties in name order. dragon_egg moves
		// from first to the sixth row, still in view behind air.
		assertEquals(List.of("coarse_dirt: 1", "dirt: 1", "rooted_dirt: 1", "air: 0", "dragon_egg: 0"), priorityRows().subList(1, 6));

		// One notch of upward scroll shifts the rows down by one, moving air from the fifth to the
		// sixth position.
		client.mouseScroll(100, 100, 1);
		assertEquals("air: 0", priorityRows().get(5));
		// A press, a zero-length drag and a release on the scrollbar thumb at x 410 leave the list
		// at the top, now led by netherite_block.
		client.mouseClick(410, 82);
		client.mouseDrag(410, 82, 0, 0);
		client.mouseRelease(410, 82);
		assertEquals("netherite_block: 100", priorityRows().get(0));
	}

	@Test
	void pressingTheScrollbarThumbAfterAnEditRebuildsTheRowsInTheNewOrder() throws IOException {
		openPriorities(false);
		client.mouseClick(370, 85);
		typeText("0");
		// The typed 0 is never confirmed with Enter. Pressing the thumb alone must still rebuild
		// the rows in the new order.
		client.mouseClick(410, 82);
		client.mouseRelease(410, 82);
		assertEquals("netherite_block: 100", priorityRows().get(0));
	}

	@Test
	void restoreDefaultsDropsOverridesAndCustomOnlyThenShowsNothing() throws IOException {
		openPriorities(false);
		client.mouseClick(370, 85);
		typeText("5");
		client.keyPress(GLFW.GLFW_KEY_ENTER);
		click("All items");
		assertEquals(List.of("dragon_egg: 5"), priorityRows());
		click("Restore defaults");
		assertEquals(List.of(), priorityRows());
		click("Custom only");
		assertEquals("dragon_egg: 100", priorityRows().get(0));
	}

	@Test
	void stealPrioritiesAreTheInverseAndReverseSortsLowFirst() throws IOException {
		openPriorities(true);
		// Steal rows show the inverse value, so air leads at 100 and coarse_dirt follows at 99.
		// The order button flips the sort so the lowest values come first.
		assertEquals(List.of("air: 100", "coarse_dirt: 99"), priorityRows().subList(0, 2));
		click("Order: high to low");
		assertEquals(List.of("dragon_egg: 0", "netherite_block: 0"), priorityRows().subList(0, 2));
	}
}
