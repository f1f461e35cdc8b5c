package com.velsazo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PriorityScreenRulesTest extends GameHarness {
	private void openPriorities(boolean steal) throws IOException {
		start(null);
		client.keyPress(GLFW.GLFW_KEY_U);
		client.tick();
		if (steal) {
			click("Steal");
		}
		client.mouseClick(330, 38 + (steal ? 8 : 9) * 18 + 5);
	}

	private List<String> rows() {
		return Screens.getWidgets(client.gui.screen()).stream()
			.map(widget -> widget.getMessage().getString())
			.filter(label -> label.startsWith("Priority of item.minecraft."))
			.map(label -> label.substring("Priority of item.minecraft.".length()))
			.toList();
	}

	private void typeAndCheck(String text, String firstRow) {
		typeText(text);
		assertEquals(firstRow, rows().get(0));
	}

	@Test
	void valueFieldReplacesSelectionAndLeadingZeroDropsDigitsPastOneHundredAndClears() throws IOException {
		openPriorities(false);
		client.mouseClick(370, 85);
		typeAndCheck("0", "dragon_egg: 0");
		typeAndCheck("7", "dragon_egg: 7");
		typeAndCheck("59", "dragon_egg: 75");
		client.keyPress(GLFW.GLFW_KEY_BACKSPACE);
		assertEquals("dragon_egg: 7", rows().get(0));
		client.keyPress(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
		typeAndCheck("3", "dragon_egg: 3");
		client.keyPress(GLFW.GLFW_KEY_DELETE);
		assertEquals("dragon_egg: 100", rows().get(0));
		typeAndCheck("40", "dragon_egg: 40");
		click("gui.cancel");
		assertEquals("Configure (0)", Screens.getWidgets(client.gui.screen()).stream()
			.filter(widget -> widget.getY() == 38 + 9 * 18 && widget.getWidth() == 112)
			.map(widget -> widget.getMessage().getString()).findFirst().orElseThrow());
	}

	@Test
	void resortKeepsTheEditedItemInViewAndTheListScrolls() throws IOException {
		openPriorities(false);
		assertEquals("dragon_egg: 100", rows().get(0));
		client.mouseClick(370, 85);
		typeText("0");
		client.keyPress(GLFW.GLFW_KEY_ENTER);
		assertEquals(List.of("coarse_dirt: 1", "dirt: 1", "rooted_dirt: 1", "air: 0", "dragon_egg: 0"), rows().subList(1, 6));

		client.mouseScroll(100, 100, 1);
		assertEquals("air: 0", rows().get(5));
		client.mouseClick(410, 82);
		client.mouseDrag(410, 82, 0, 0);
		client.mouseRelease(410, 82);
		assertEquals("netherite_block: 100", rows().get(0));
	}

	@Test
	void restoreDefaultsDropsOverridesAndCustomOnlyThenShowsNothing() throws IOException {
		openPriorities(false);
		client.mouseClick(370, 85);
		typeText("5");
		client.keyPress(GLFW.GLFW_KEY_ENTER);
		click("All items");
		assertEquals(List.of("dragon_egg: 5"), rows());
		click("Restore defaults");
		assertEquals(List.of(), rows());
		click("Custom only");
		assertEquals("dragon_egg: 100", rows().get(0));
	}

	@Test
	void stealPrioritiesAreTheInverseAndReverseSortsLowFirst() throws IOException {
		openPriorities(true);
		assertEquals(List.of("air: 100", "coarse_dirt: 99"), rows().subList(0, 2));
		click("Order: high to low");
		assertEquals(List.of("dragon_egg: 0", "netherite_block: 0"), rows().subList(0, 2));
	}
}
