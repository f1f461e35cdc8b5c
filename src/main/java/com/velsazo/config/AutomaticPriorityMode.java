/*
 * Three automatic-priority settings; next() cycles them in declaration order, wrapping from OFF
 * back to ENCHANTMENTS_THEN_NBT.
 */
package com.velsazo.config;

public enum AutomaticPriorityMode {
	ENCHANTMENTS_THEN_NBT,
	NBT_THEN_ENCHANTMENTS,
	OFF;

	public AutomaticPriorityMode next() {
		return switch (this) {
			case ENCHANTMENTS_THEN_NBT -> NBT_THEN_ENCHANTMENTS;
			case NBT_THEN_ENCHANTMENTS -> OFF;
			case OFF -> ENCHANTMENTS_THEN_NBT;
		};
	}
}
