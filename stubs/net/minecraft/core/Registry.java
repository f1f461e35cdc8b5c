// Stand-in for the host (Minecraft): values registered under ids, in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
	private final Map<T, Identifier> keys = new IdentityHashMap<>();

	/**
	 * A repeated id replaces the earlier value here, whereas Minecraft's registries reject
	 * duplicates.
	 */
	public T register(Identifier id, T value) {
		entries.put(new ResourceKey<>(id), value);
		keys.put(value, id);
		return value;
	}

	public Identifier getKey(T value) {
		return keys.get(value);
	}

	public T getValue(Identifier id) {
		return entries.get(new ResourceKey<T>(id));
	}

	public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
		return Collections.unmodifiableMap(entries).entrySet();
	}
}
