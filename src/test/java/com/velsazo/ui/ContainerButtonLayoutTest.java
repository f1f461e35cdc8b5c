/*
 * Checks the button positions ContainerButtonLayout computes from screen size and container kind.
 * Chests place the loot button by row count, with steal 46 pixels to its left. Shulkers get a
 * smaller button.
 */
package com.velsazo.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ContainerButtonLayoutTest {
	@Test
	void chestButtonsSitInTheTopRightCornerByRowCountAndStealLeftOfLoot() {
		assertEquals(new ContainerButtonLayout(280, 53, 44, 14), ContainerButtonLayout.forChest(480, 270, 3));
		assertEquals(new ContainerButtonLayout(280, 26, 44, 14), ContainerButtonLayout.forChest(480, 270, 6));
		// A size one pixel smaller moves x and y one pixel less each, matching integer halving of
		// 479 and 269.
		assertEquals(new ContainerButtonLayout(279, 25, 44, 14), ContainerButtonLayout.forChest(479, 269, 6));
		assertEquals(234, ContainerButtonLayout.forChest(480, 270, 3).stealX());
	}

	@Test
	void shulkerButtonsAreSmallerWithAThreePixelInset() {
		ContainerButtonLayout layout = ContainerButtonLayout.forShulker(480, 270);
		assertEquals(List.of(282, 55, 42, 12, 238), List.of(layout.x(), layout.lootY(), layout.width(), layout.height(), layout.stealX()));
	}
}
