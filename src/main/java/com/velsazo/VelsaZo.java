/*
 * Mod entry point that only logs a startup message, plus a helper that builds identifiers in the
 * mod's own namespace from a path.
 */
package com.velsazo;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VelsaZo implements ModInitializer {
	public static final String MOD_ID = "smart_loot_manager";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Smart Loot Manager initialized.");
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
