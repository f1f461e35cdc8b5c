// Stand-in for the host (Fabric API): an event that listeners register with.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) {
		listeners.add(listener);
	}

	public List<T> listeners() {
		return List.copyOf(listeners);
	}

	public void clear() {
		listeners.clear();
	}
}
