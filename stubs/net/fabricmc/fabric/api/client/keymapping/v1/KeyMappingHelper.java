// Stand-in for the host (Fabric API): the registered key mappings, which the client clicks.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
	private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

	private KeyMappingHelper() {
	}

	public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
		KEY_MAPPINGS.add(keyMapping);
		return keyMapping;
	}

	public static List<KeyMapping> keyMappings() {
		return List.copyOf(KEY_MAPPINGS);
	}
}
