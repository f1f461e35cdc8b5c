/*
 * Two slot orders, used by both fillOrder and stealTakeOrder in LootConfig.
 */
package com.velsazo.config;

public enum InventoryFillOrder {
	TOP_TO_DOWN,
	DOWN_TO_TOP
}
