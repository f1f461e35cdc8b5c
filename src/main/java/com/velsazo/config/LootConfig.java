/*
 * Holds the loot and steal settings as plain fields that Gson fills from JSON and writes back to
 * it. Each update method overwrites a group of fields and then calls normalize(). normalize()
 * replaces nulls with defaults, clamps numbers, cleans item ID lists and priority maps, migrates
 * older schema data, and turns auto steal off when auto loot is also on. Getters for sets and maps
 * return unmodifiable copies, so settings change only through the update methods. Priority lookups
 * use a per-item override when one exists and otherwise the DefaultItemPriority or
 * DefaultStealPriority value.
 */
package com.velsazo.config;

import com.velsazo.loot.DefaultItemPriority;
import com.velsazo.loot.DefaultStealPriority;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class LootConfig {
	/**
	 * Saved with the config; normalize() treats any lower stored value as a migration and rewrites
	 * it to this number.
	 */
	public static final int CURRENT_SCHEMA_VERSION = 7;
	/**
	 * Upper bound for stored priorities, applied in normalizePriorities and by the priority
	 * field's clamp.
	 */
	public static final int MAX_ITEM_PRIORITY = 100;

	/**
	 * Lowercase namespace:path form: "minecraft:oak_log" matches, while "oak_log", which has no
	 * colon, or anything containing spaces does not.
	 */
	private static final Pattern ITEM_ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9/._-]+");

	private int schemaVersion = CURRENT_SCHEMA_VERSION;
	/**
	 * Legacy field, read only when the stored schema version is below 2; normalize() then resets
	 * it to null every time.
	 */
	private Boolean enabled;
	private boolean manualLootEnabled = true;
	private boolean autoLootEnabled;
	private boolean ignoreAutoLootInEnderChests;
	private LootMode mode = LootMode.TAKE_ALL;
	private InventoryFillOrder fillOrder = InventoryFillOrder.DOWN_TO_TOP;
	private int clickDelayTicks = 2;
	private int minFreeSlots = 0;
	/**
	 * These sets and maps keep entries in insertion order, and normalize() rebuilds them as
	 * LinkedHashSet and LinkedHashMap after loading.
	 */
	private Set<String> allowlist = new LinkedHashSet<>();
	private Set<String> blocklist = new LinkedHashSet<>();
	private AutomaticPriorityMode automaticPriorityMode = AutomaticPriorityMode.ENCHANTMENTS_THEN_NBT;
	private Map<String, Integer> itemPriorities = new LinkedHashMap<>();
	private boolean manualStealEnabled = true;
	private boolean autoStealEnabled;
	private boolean ignoreAutoStealInEnderChests;
	private LootMode stealMode = LootMode.TAKE_ALL;
	private InventoryFillOrder stealTakeOrder = InventoryFillOrder.DOWN_TO_TOP;
	private int stealClickDelayTicks = 2;
	private Set<String> stealAllowlist = new LinkedHashSet<>();
	private Set<String> stealBlocklist = new LinkedHashSet<>();
	private AutomaticPriorityMode stealAutomaticPriorityMode = AutomaticPriorityMode.ENCHANTMENTS_THEN_NBT;
	private Map<String, Integer> stealItemPriorities = new LinkedHashMap<>();
	private boolean stealPriorityReversed;

	public boolean manualLootEnabled() {
		return manualLootEnabled;
	}

	public boolean autoLootEnabled() {
		return autoLootEnabled;
	}

	public boolean ignoreAutoLootInEnderChests() {
		return ignoreAutoLootInEnderChests;
	}

	public LootMode mode() {
		return mode;
	}

	public InventoryFillOrder fillOrder() {
		return fillOrder;
	}

	public int clickDelayTicks() {
		return clickDelayTicks;
	}

	public int minFreeSlots() {
		return minFreeSlots;
	}

	public Set<String> allowlist() {
		// Set.copyOf returns an unmodifiable copy, so changes to the returned set never reach the
		// config.
		return Set.copyOf(allowlist);
	}

	public Set<String> blocklist() {
		return Set.copyOf(blocklist);
	}

	public AutomaticPriorityMode automaticPriorityMode() {
		return automaticPriorityMode;
	}

	public Map<String, Integer> itemPriorities() {
		return Map.copyOf(itemPriorities);
	}

	public boolean manualStealEnabled() {
		return manualStealEnabled;
	}

	public boolean autoStealEnabled() {
		return autoStealEnabled;
	}

	public boolean ignoreAutoStealInEnderChests() {
		return ignoreAutoStealInEnderChests;
	}

	public LootMode stealMode() {
		return stealMode;
	}

	public InventoryFillOrder stealTakeOrder() {
		return stealTakeOrder;
	}

	public int stealClickDelayTicks() {
		return stealClickDelayTicks;
	}

	public Set<String> stealAllowlist() {
		return Set.copyOf(stealAllowlist);
	}

	public Set<String> stealBlocklist() {
		return Set.copyOf(stealBlocklist);
	}

	public AutomaticPriorityMode stealAutomaticPriorityMode() {
		return stealAutomaticPriorityMode;
	}

	public Map<String, Integer> stealItemPriorities() {
		return Map.copyOf(stealItemPriorities);
	}

	public boolean stealPriorityReversed() {
		return stealPriorityReversed;
	}

	/**
	 * Lookup is exact: the ID is not trimmed or lowercased here, unlike stored keys. The default
	 * is computed on every call, even when an override exists, because getOrDefault receives it as
	 * an argument.
	 */
	public int priorityFor(String itemId) {
		return this.itemPriorities.getOrDefault(itemId, DefaultItemPriority.forItem(itemId));
	}

	public boolean hasPriorityOverride(String itemId) {
		return this.itemPriorities.containsKey(itemId);
	}

	/**
	 * Exact match against normalized IDs, so a mixed-case ID passed in never matches.
	 */
	public boolean isAllowed(String itemId) {
		return allowlist.contains(itemId);
	}

	public boolean isBlocked(String itemId) {
		return blocklist.contains(itemId);
	}

	public int stealPriorityFor(String itemId) {
		return stealItemPriorities.getOrDefault(itemId, DefaultStealPriority.forItem(itemId));
	}

	public boolean hasStealPriorityOverride(String itemId) {
		return stealItemPriorities.containsKey(itemId);
	}

	public boolean isStealAllowed(String itemId) {
		return stealAllowlist.contains(itemId);
	}

	public boolean isStealBlocked(String itemId) {
		return stealBlocklist.contains(itemId);
	}

	/**
	 * Shorter overload that keeps the current priority mode and overrides, which the longer
	 * overload copies before normalizing.
	 */
	public void update(
		boolean manualLootEnabled,
		boolean autoLootEnabled,
		LootMode mode,
		InventoryFillOrder fillOrder,
		int clickDelayTicks,
		int minFreeSlots,
		Collection<String> allowlist,
		Collection<String> blocklist
	) {
		update(
			manualLootEnabled,
			autoLootEnabled,
			mode,
			fillOrder,
			clickDelayTicks,
			minFreeSlots,
			allowlist,
			blocklist,
			this.automaticPriorityMode,
			this.itemPriorities
		);
	}

	public void update(
		boolean manualLootEnabled,
		boolean autoLootEnabled,
		LootMode mode,
		InventoryFillOrder fillOrder,
		int clickDelayTicks,
		int minFreeSlots,
		Collection<String> allowlist,
		Collection<String> blocklist,
		AutomaticPriorityMode automaticPriorityMode,
		Map<String, Integer> itemPriorities
	) {
		this.manualLootEnabled = manualLootEnabled;
		this.autoLootEnabled = autoLootEnabled;
		this.mode = mode;
		this.fillOrder = fillOrder;
		this.clickDelayTicks = clickDelayTicks;
		this.minFreeSlots = minFreeSlots;
		// Incoming collections are copied, so later changes by the caller do not affect the
		// config; null is left for normalize() to turn into an empty set.
		this.allowlist = allowlist == null ? null : new LinkedHashSet<>(allowlist);
		this.blocklist = blocklist == null ? null : new LinkedHashSet<>(blocklist);
		this.automaticPriorityMode = automaticPriorityMode;
		this.itemPriorities = itemPriorities == null ? null : new LinkedHashMap<>(itemPriorities);
		normalize();
	}

	public void updateSteal(
		boolean manualStealEnabled,
		boolean autoStealEnabled,
		LootMode stealMode,
		InventoryFillOrder stealTakeOrder,
		int stealClickDelayTicks,
		Collection<String> stealAllowlist,
		Collection<String> stealBlocklist,
		AutomaticPriorityMode stealAutomaticPriorityMode,
		Map<String, Integer> stealItemPriorities
	) {
		this.manualStealEnabled = manualStealEnabled;
		this.autoStealEnabled = autoStealEnabled;
		this.stealMode = stealMode;
		this.stealTakeOrder = stealTakeOrder;
		this.stealClickDelayTicks = stealClickDelayTicks;
		this.stealAllowlist = stealAllowlist == null ? null : new LinkedHashSet<>(stealAllowlist);
		this.stealBlocklist = stealBlocklist == null ? null : new LinkedHashSet<>(stealBlocklist);
		this.stealAutomaticPriorityMode = stealAutomaticPriorityMode;
		this.stealItemPriorities = stealItemPriorities == null ? null : new LinkedHashMap<>(stealItemPriorities);
		normalize();
	}

	public void updateAutoEnderChestPolicy(boolean ignoreAutoLootInEnderChests, boolean ignoreAutoStealInEnderChests) {
		this.ignoreAutoLootInEnderChests = ignoreAutoLootInEnderChests;
		this.ignoreAutoStealInEnderChests = ignoreAutoStealInEnderChests;
		normalize();
	}

	public void updateStealPriorityReversed(boolean stealPriorityReversed) {
		this.stealPriorityReversed = stealPriorityReversed;
		normalize();
	}

	/**
	 * Returns true only when the stored schema version was older; LootConfigManager.load uses this
	 * to decide whether to save, and the update methods ignore it. Example: version 1 with
	 * enabled=false sets manual loot off and auto loot off, then bumps the version and returns
	 * true.
	 */
	boolean normalize() {
		boolean migrated = this.schemaVersion < CURRENT_SCHEMA_VERSION;
		if (this.schemaVersion < 2 && this.enabled != null) {
			this.manualLootEnabled = this.enabled;
			this.autoLootEnabled = false;
		}
		this.enabled = null;
		this.schemaVersion = CURRENT_SCHEMA_VERSION;
		this.mode = this.mode == null ? LootMode.TAKE_ALL : this.mode;
		this.fillOrder = this.fillOrder == null ? InventoryFillOrder.DOWN_TO_TOP : this.fillOrder;
		// The delay is clamped to 0..20 ticks, so 35 becomes 20 and -3 becomes 0.
		this.clickDelayTicks = Math.max(0, Math.min(this.clickDelayTicks, 20));
		// The free-slot reserve is clamped to 0..36.
		this.minFreeSlots = Math.max(0, Math.min(this.minFreeSlots, 36));
		this.allowlist = normalizeIds(this.allowlist);
		this.blocklist = normalizeIds(this.blocklist);
		this.automaticPriorityMode = this.automaticPriorityMode == null
			? AutomaticPriorityMode.ENCHANTMENTS_THEN_NBT
			: this.automaticPriorityMode;
		this.itemPriorities = normalizePriorities(this.itemPriorities);
		this.stealMode = this.stealMode == null ? LootMode.TAKE_ALL : this.stealMode;
		this.stealTakeOrder = this.stealTakeOrder == null ? InventoryFillOrder.DOWN_TO_TOP : this.stealTakeOrder;
		this.stealClickDelayTicks = Math.max(0, Math.min(this.stealClickDelayTicks, 20));
		this.stealAllowlist = normalizeIds(this.stealAllowlist);
		this.stealBlocklist = normalizeIds(this.stealBlocklist);
		this.stealAutomaticPriorityMode = this.stealAutomaticPriorityMode == null
			? AutomaticPriorityMode.ENCHANTMENTS_THEN_NBT
			: this.stealAutomaticPriorityMode;
		this.stealItemPriorities = normalizePriorities(this.stealItemPriorities);
		// Auto loot takes precedence: if both are on, auto steal is switched off.
		if (this.autoLootEnabled && this.autoStealEnabled) {
			this.autoStealEnabled = false;
		}
		return migrated;
	}

	/**
	 * Trims and lowercases each ID, then skips nulls and IDs that do not match. It also drops
	 * duplicates that appear after cleaning, so " Minecraft:Stone " and "minecraft:stone" end up
	 * as one entry. Null input gives an empty set.
	 */
	private static LinkedHashSet<String> normalizeIds(Collection<String> ids) {
		LinkedHashSet<String> normalized = new LinkedHashSet<>();
		if (ids == null) {
			return normalized;
		}
		for (String id : ids) {
			if (id == null) {
				continue;
			}
			String candidate = id.trim().toLowerCase(Locale.ROOT);
			if (ITEM_ID.matcher(candidate).matches()) {
				normalized.add(candidate);
			}
		}
		return normalized;
	}

	/**
	 * Keys are cleaned like item IDs and values are clamped to 0..MAX_ITEM_PRIORITY, so 150
	 * becomes 100 and -5 becomes 0. Entries with a null key or value are dropped. When two keys
	 * clean to the same ID, the later value wins but the first entry's position is kept.
	 */
	private static LinkedHashMap<String, Integer> normalizePriorities(Map<String, Integer> priorities) {
		LinkedHashMap<String, Integer> normalized = new LinkedHashMap<>();
		if (priorities == null) {
			return normalized;
		}

		for (Map.Entry<String, Integer> entry : priorities.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			String itemId = entry.getKey().trim().toLowerCase(Locale.ROOT);
			if (!ITEM_ID.matcher(itemId).matches()) {
				continue;
			}
			int priority = Math.max(0, Math.min(entry.getValue(), MAX_ITEM_PRIORITY));
			normalized.put(itemId, priority);
		}
		return normalized;
	}
}
