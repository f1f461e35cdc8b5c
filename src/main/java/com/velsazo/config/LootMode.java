/*
 * Two item selection modes; the loot mode and the steal mode both default to TAKE_ALL.
 */
package com.velsazo.config;

public enum LootMode {
	TAKE_ALL,
	ALLOWLIST
}
