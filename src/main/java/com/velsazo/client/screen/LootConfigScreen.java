/*
 * Lets the player edit loot and steal settings on a two-tab screen, keeping working copies of
 * every LootConfig value in fields until Done is pressed. The constructor snapshots the config.
 * init builds the tabs, the Done and Cancel buttons, and the controls of the current section, and
 * switchSection clears the widgets and re-runs init so the widgets match the section. Button
 * callbacks only change fields, and counter values are drawn fresh each frame. Item lists and
 * priorities are edited on child screens that call back here to replace the working copy, and
 * saveAndClose pushes every field to the config, saves, then returns to the parent.
 */
package com.velsazo.client.screen;

import com.velsazo.config.AutomaticPriorityMode;
import com.velsazo.config.InventoryFillOrder;
import com.velsazo.config.LootConfig;
import com.velsazo.config.LootConfigManager;
import com.velsazo.config.LootMode;
import com.velsazo.loot.DefaultItemPriority;
import com.velsazo.loot.DefaultStealPriority;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class LootConfigScreen extends Screen {
    /**
     * Maximum panel width in pixels. init and the renderer both shrink it to width - 32 on narrow
     * windows and center it.
     */
    private static final int CONTENT_WIDTH = 350;
    /**
     * Y of row 0. Rows step by ROW_GAP, so row n sits at 38 + 18n; for example, row 9 sits at 200.
     */
    private static final int ROW_START = 38;
    private static final int ROW_GAP = 18;
    private static final int CONTROL_HEIGHT = 18;

    private final Screen parent;
    private final LootConfigManager configManager;

    /**
     * Which tab is shown. A new screen starts on LOOT, and the value is kept across the widget
     * rebuild done by switchSection.
     */
    private Section section = Section.LOOT;

    /**
     * Working copies of the loot settings. Nothing here reaches the config until saveAndClose
     * runs.
     */
    private boolean manualLootEnabled;
    private boolean autoLootEnabled;
    private boolean ignoreAutoLootInEnderChests;
    private LootMode mode;
    private InventoryFillOrder fillOrder;
    private int clickDelayTicks;
    private int minFreeSlots;
    private LinkedHashSet<String> allowedItems;
    private LinkedHashSet<String> ignoredItems;
    private AutomaticPriorityMode automaticPriorityMode;
    private LinkedHashMap<String, Integer> itemPriorities;

    /**
     * Working copies of the steal settings. Both sections are held at once, so switching tabs
     * loses no edits.
     */
    private boolean manualStealEnabled;
    private boolean autoStealEnabled;
    private boolean ignoreAutoStealInEnderChests;
    private LootMode stealMode;
    private InventoryFillOrder stealTakeOrder;
    private int stealClickDelayTicks;
    private LinkedHashSet<String> stealAllowedItems;
    private LinkedHashSet<String> stealIgnoredItems;
    private AutomaticPriorityMode stealAutomaticPriorityMode;
    private LinkedHashMap<String, Integer> stealItemPriorities;
    private boolean stealPriorityReversed;

    /**
     * References to the list and priority buttons of whichever section was built last, so
     * callbacks from child screens can relabel them. Each init run reassigns them.
     */
    private SlmButton allowedItemsButton;
    private SlmButton ignoredItemsButton;
    private SlmButton prioritiesButton;

    /**
     * Copies every config value into fields. Collections are copied into fresh LinkedHashSet and
     * LinkedHashMap instances, which keep insertion order and keep edits on this screen apart from
     * the config's own collections until Done is pressed.
     */
    public LootConfigScreen(Screen parent, LootConfigManager configManager) {
        super(Component.translatable("screen.smart_loot_manager.config.title"));
        this.parent = parent;
        this.configManager = configManager;

        LootConfig config = configManager.config();
        this.manualLootEnabled = config.manualLootEnabled();
        this.autoLootEnabled = config.autoLootEnabled();
        this.ignoreAutoLootInEnderChests = config.ignoreAutoLootInEnderChests();
        this.mode = config.mode();
        this.fillOrder = config.fillOrder();
        this.clickDelayTicks = config.clickDelayTicks();
        this.minFreeSlots = config.minFreeSlots();
        this.allowedItems = new LinkedHashSet<>(config.allowlist());
        this.ignoredItems = new LinkedHashSet<>(config.blocklist());
        this.automaticPriorityMode = config.automaticPriorityMode();
        this.itemPriorities = new LinkedHashMap<>(config.itemPriorities());
        this.manualStealEnabled = config.manualStealEnabled();
        this.autoStealEnabled = config.autoStealEnabled();
        this.ignoreAutoStealInEnderChests = config.ignoreAutoStealInEnderChests();
        this.stealMode = config.stealMode();
        this.stealTakeOrder = config.stealTakeOrder();
        this.stealClickDelayTicks = config.stealClickDelayTicks();
        this.stealAllowedItems = new LinkedHashSet<>(config.stealAllowlist());
        this.stealIgnoredItems = new LinkedHashSet<>(config.stealBlocklist());
        this.stealAutomaticPriorityMode = config.stealAutomaticPriorityMode();
        this.stealItemPriorities = new LinkedHashMap<>(config.stealItemPriorities());
        this.stealPriorityReversed = config.stealPriorityReversed();
    }

    @Override
    protected void init() {
        // Leaves at least a 16 px margin on each side. For example, width 300 gives contentWidth
        // 268 and left 16, and width 854 gives 350 and left 252.
        int contentWidth = Math.min(CONTENT_WIDTH, this.width - 32);
        int left = (this.width - contentWidth) / 2;

        // Section tabs
        int tabGap = 6;
        // Two equal tabs with a 6 px gap, so contentWidth 350 gives tabs of 172 px. The accent
        // flag marks the active tab.
        int tabWidth = (contentWidth - tabGap) / 2;
        this.addRenderableWidget(new SlmButton(left, 18, tabWidth, 16,
                Component.translatable("screen.smart_loot_manager.config.tab_loot"),
                this.section == Section.LOOT, button -> this.switchSection(Section.LOOT)));
        this.addRenderableWidget(new SlmButton(left + tabWidth + tabGap, 18, tabWidth, 16,
                Component.translatable("screen.smart_loot_manager.config.tab_steal"),
                this.section == Section.STEAL, button -> this.switchSection(Section.STEAL)));

        // Only the current section's controls are added. The other section's values stay in fields
        // and are rebuilt from them on the next switch.
        if (this.section == Section.LOOT) {
            this.initLootControls(left, contentWidth);
        } else {
            this.initStealControls(left, contentWidth);
        }

        // Done saves everything. Cancel goes back through onClose without writing, so the working
        // copies are dropped.
        int bottomY = this.height - 22;
        int bottomWidth = (contentWidth - 6) / 2;
        this.addRenderableWidget(new SlmButton(left, bottomY, bottomWidth, 20,
                Component.translatable("gui.done"), true, button -> this.saveAndClose()));
        this.addRenderableWidget(new SlmButton(left + bottomWidth + 6, bottomY, bottomWidth, 20,
                Component.translatable("gui.cancel"), button -> this.onClose()));
    }

    /**
     * Lays out ten rows (0 to 9) of right-aligned 112 px controls. The row indices must stay in
     * step with renderLootLabels and with the row count of 10 in extractRenderState.
     */
    private void initLootControls(int left, int contentWidth) {
        int controlWidth = 112;
        int controlX = left + contentWidth - controlWidth;

        // Each toggle flips its field, then refreshes both the text and the accent of the same
        // button, because the widget holds no link to the field.
        this.addRenderableWidget(new SlmButton(controlX, rowY(0), controlWidth, CONTROL_HEIGHT,
                toggleLabel(this.manualLootEnabled), this.manualLootEnabled, button -> {
                    this.manualLootEnabled = !this.manualLootEnabled;
                    button.setMessage(toggleLabel(this.manualLootEnabled));
                    button.setAccented(this.manualLootEnabled);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(1), controlWidth, CONTROL_HEIGHT,
                toggleLabel(this.autoLootEnabled), this.autoLootEnabled, button -> {
                    // Keeps auto loot and auto steal from both being on. Turning this on clears
                    // autoStealEnabled, which shows when the steal tab is next built. Turning it
                    // off leaves auto steal unchanged.
                    this.autoLootEnabled = !this.autoLootEnabled;
                    if (this.autoLootEnabled) {
                        this.autoStealEnabled = false;
                    }
                    button.setMessage(toggleLabel(this.autoLootEnabled));
                    button.setAccented(this.autoLootEnabled);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(2), controlWidth, CONTROL_HEIGHT,
                toggleLabel(this.ignoreAutoLootInEnderChests), this.ignoreAutoLootInEnderChests, button -> {
                    this.ignoreAutoLootInEnderChests = !this.ignoreAutoLootInEnderChests;
                    button.setMessage(toggleLabel(this.ignoreAutoLootInEnderChests));
                    button.setAccented(this.ignoreAutoLootInEnderChests);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(3), controlWidth, CONTROL_HEIGHT,
                modeLabel(this.mode), this.mode == LootMode.ALLOWLIST, button -> {
                    // The filter toggles between TAKE_ALL and ALLOWLIST, and only ALLOWLIST is
                    // accented.
                    this.mode = nextMode(this.mode);
                    button.setMessage(modeLabel(this.mode));
                    button.setAccented(this.mode == LootMode.ALLOWLIST);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(4), controlWidth, CONTROL_HEIGHT,
                orderLabel(this.fillOrder), button -> {
                    this.fillOrder = nextOrder(this.fillOrder);
                    button.setMessage(orderLabel(this.fillOrder));
                }));

        // Row 5 adjusts the click delay and row 6 the minimum free slots. The number between the
        // buttons is drawn each frame by renderLootLabels, not stored in a widget.
        this.addCounterButtons(controlX, controlWidth, rowY(5), false);
        this.addCounterButtons(controlX, controlWidth, rowY(6), true);

        // The accent marks a non-empty list. The returned button is kept so the selection callback
        // can update its count label.
        this.allowedItemsButton = this.addRenderableWidget(new SlmButton(controlX, rowY(7), controlWidth, CONTROL_HEIGHT,
                chooseLabel(this.allowedItems.size()), !this.allowedItems.isEmpty(),
                button -> this.openAllowedItems(false)));
        this.ignoredItemsButton = this.addRenderableWidget(new SlmButton(controlX, rowY(8), controlWidth, CONTROL_HEIGHT,
                chooseLabel(this.ignoredItems.size()), !this.ignoredItems.isEmpty(),
                button -> this.openIgnoredItems(false)));
        // Accented when automatic priority is on or any manual priority exists, as decided by
        // prioritiesEnabled.
        this.prioritiesButton = this.addRenderableWidget(new SlmButton(controlX, rowY(9), controlWidth, CONTROL_HEIGHT,
                configureLabel(this.itemPriorities.size()),
                prioritiesEnabled(this.automaticPriorityMode, this.itemPriorities),
                button -> this.openPriorities(false)));
    }

    /**
     * Steal version of the same layout, with nine rows. It has no minimum-free-slots row, so the
     * list and priority buttons move up one row. The indices must match renderStealLabels and the
     * count of 9 in extractRenderState.
     */
    private void initStealControls(int left, int contentWidth) {
        int controlWidth = 112;
        int controlX = left + contentWidth - controlWidth;

        this.addRenderableWidget(new SlmButton(controlX, rowY(0), controlWidth, CONTROL_HEIGHT,
                toggleLabel(this.manualStealEnabled), this.manualStealEnabled, button -> {
                    this.manualStealEnabled = !this.manualStealEnabled;
                    button.setMessage(toggleLabel(this.manualStealEnabled));
                    button.setAccented(this.manualStealEnabled);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(1), controlWidth, CONTROL_HEIGHT,
                toggleLabel(this.autoStealEnabled), this.autoStealEnabled, button -> {
                    // Mirror of the loot toggle: turning auto steal on clears autoLootEnabled.
                    this.autoStealEnabled = !this.autoStealEnabled;
                    if (this.autoStealEnabled) {
                        this.autoLootEnabled = false;
                    }
                    button.setMessage(toggleLabel(this.autoStealEnabled));
                    button.setAccented(this.autoStealEnabled);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(2), controlWidth, CONTROL_HEIGHT,
                toggleLabel(this.ignoreAutoStealInEnderChests), this.ignoreAutoStealInEnderChests, button -> {
                    this.ignoreAutoStealInEnderChests = !this.ignoreAutoStealInEnderChests;
                    button.setMessage(toggleLabel(this.ignoreAutoStealInEnderChests));
                    button.setAccented(this.ignoreAutoStealInEnderChests);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(3), controlWidth, CONTROL_HEIGHT,
                modeLabel(this.stealMode), this.stealMode == LootMode.ALLOWLIST, button -> {
                    this.stealMode = nextMode(this.stealMode);
                    button.setMessage(modeLabel(this.stealMode));
                    button.setAccented(this.stealMode == LootMode.ALLOWLIST);
                }));
        this.addRenderableWidget(new SlmButton(controlX, rowY(4), controlWidth, CONTROL_HEIGHT,
                orderLabel(this.stealTakeOrder), button -> {
                    this.stealTakeOrder = nextOrder(this.stealTakeOrder);
                    button.setMessage(orderLabel(this.stealTakeOrder));
                }));

        // Adds only the delay counter. With freeSlots false and section STEAL, the buttons adjust
        // stealClickDelayTicks.
        this.addCounterButtons(controlX, controlWidth, rowY(5), false);

        this.allowedItemsButton = this.addRenderableWidget(new SlmButton(controlX, rowY(6), controlWidth, CONTROL_HEIGHT,
                chooseLabel(this.stealAllowedItems.size()), !this.stealAllowedItems.isEmpty(),
                button -> this.openAllowedItems(true)));
        this.ignoredItemsButton = this.addRenderableWidget(new SlmButton(controlX, rowY(7), controlWidth, CONTROL_HEIGHT,
                chooseLabel(this.stealIgnoredItems.size()), !this.stealIgnoredItems.isEmpty(),
                button -> this.openIgnoredItems(true)));
        this.prioritiesButton = this.addRenderableWidget(new SlmButton(controlX, rowY(8), controlWidth, CONTROL_HEIGHT,
                configureLabel(this.stealItemPriorities.size()),
                prioritiesEnabled(this.stealAutomaticPriorityMode, this.stealItemPriorities),
                button -> this.openPriorities(true)));
    }

    /**
     * Adds 24 px minus and plus buttons at the two ends of the control column. The target is
     * picked at click time: freeSlots selects minFreeSlots, otherwise the current section selects
     * the loot or steal delay. Delays are clamped to 0 to 20 and free slots to 0 to 36, so a plus
     * click at delay 20 stays at 20 and a minus click at 0 free slots stays at 0.
     */
    private void addCounterButtons(int controlX, int controlWidth, int y, boolean freeSlots) {
        this.addRenderableWidget(new SlmButton(controlX, y, 24, CONTROL_HEIGHT,
                Component.literal("-"), button -> {
                    if (freeSlots) {
                        this.minFreeSlots = Math.max(0, this.minFreeSlots - 1);
                    } else if (this.section == Section.LOOT) {
                        this.clickDelayTicks = Math.max(0, this.clickDelayTicks - 1);
                    } else {
                        this.stealClickDelayTicks = Math.max(0, this.stealClickDelayTicks - 1);
                    }
                }));
        this.addRenderableWidget(new SlmButton(controlX + controlWidth - 24, y, 24, CONTROL_HEIGHT,
                Component.literal("+"), button -> {
                    if (freeSlots) {
                        this.minFreeSlots = Math.min(36, this.minFreeSlots + 1);
                    } else if (this.section == Section.LOOT) {
                        this.clickDelayTicks = Math.min(20, this.clickDelayTicks + 1);
                    } else {
                        this.stealClickDelayTicks = Math.min(20, this.stealClickDelayTicks + 1);
                    }
                }));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Covers the whole window with a translucent fill before the panel is drawn.
        graphics.fill(0, 0, this.width, this.height, 0x62000000);

        // Repeats init's layout math so the labels line up with the widgets. The panel extends 10
        // px past the content on each side.
        int contentWidth = Math.min(CONTENT_WIDTH, this.width - 32);
        int left = (this.width - contentWidth) / 2;
        int panelLeft = left - 10;
        int panelRight = left + contentWidth + 10;

        SlmTheme.panel(graphics, panelLeft, 2, panelRight, this.height - 2);
        // Draws a 2 px accent strip along the panel's left edge.
        graphics.fill(panelLeft, 2, panelLeft + 2, this.height - 2, 0xFFD4A15D);

        graphics.centeredText(this.font, this.title, this.width / 2, 7, 0xFFF1EEE9);

        // Draws a one-pixel divider just below each row. The count must equal the number of rows
        // the active section lays out.
        int rows = this.section == Section.LOOT ? 10 : 9;
        for (int row = 0; row < rows; row++) {
            graphics.fill(left, rowY(row) + CONTROL_HEIGHT + 1, left + contentWidth, rowY(row) + CONTROL_HEIGHT + 2, 0x302F2B27);
        }

        if (this.section == Section.LOOT) {
            this.renderLootLabels(graphics, left);
        } else {
            this.renderStealLabels(graphics, left);
        }

        // The superclass draws the widgets last, so they sit above the panel and the labels.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Row labels go at the left edge, using the same indices as initLootControls. The counter
     * values are drawn centered between their minus and plus buttons.
     */
    private void renderLootLabels(GuiGraphicsExtractor graphics, int left) {
        this.drawRowLabel(graphics, left, 0, "screen.smart_loot_manager.config.manual_loot");
        this.drawRowLabel(graphics, left, 1, "screen.smart_loot_manager.config.auto_loot");
        this.drawRowLabel(graphics, left, 2, "screen.smart_loot_manager.config.ignore_auto_ender");
        this.drawRowLabel(graphics, left, 3, "screen.smart_loot_manager.config.filter");
        this.drawRowLabel(graphics, left, 4, "screen.smart_loot_manager.config.fill_order");
        this.drawRowLabel(graphics, left, 5, "screen.smart_loot_manager.config.delay_label");
        this.drawRowLabel(graphics, left, 6, "screen.smart_loot_manager.config.min_free_slots");
        this.drawRowLabel(graphics, left, 7, "screen.smart_loot_manager.config.allowed_items");
        this.drawRowLabel(graphics, left, 8, "screen.smart_loot_manager.config.ignored_items");
        this.drawRowLabel(graphics, left, 9, "screen.smart_loot_manager.config.priorities");

        this.drawCounterValue(graphics, left, 5, "screen.smart_loot_manager.config.delay_value", this.clickDelayTicks);
        this.drawCounterValue(graphics, left, 6, "screen.smart_loot_manager.config.min_free_slots_value", this.minFreeSlots);
    }

    /**
     * Same as renderLootLabels for the nine steal rows, with one counter (the steal delay) on row
     * 5.
     */
    private void renderStealLabels(GuiGraphicsExtractor graphics, int left) {
        this.drawRowLabel(graphics, left, 0, "screen.smart_loot_manager.config.manual_steal");
        this.drawRowLabel(graphics, left, 1, "screen.smart_loot_manager.config.auto_steal");
        this.drawRowLabel(graphics, left, 2, "screen.smart_loot_manager.config.ignore_auto_ender");
        this.drawRowLabel(graphics, left, 3, "screen.smart_loot_manager.config.steal_filter");
        this.drawRowLabel(graphics, left, 4, "screen.smart_loot_manager.config.take_order");
        this.drawRowLabel(graphics, left, 5, "screen.smart_loot_manager.config.delay_label");
        this.drawRowLabel(graphics, left, 6, "screen.smart_loot_manager.config.steal_allowed_items");
        this.drawRowLabel(graphics, left, 7, "screen.smart_loot_manager.config.steal_ignored_items");
        this.drawRowLabel(graphics, left, 8, "screen.smart_loot_manager.config.steal_priorities");

        this.drawCounterValue(graphics, left, 5, "screen.smart_loot_manager.config.delay_value", this.stealClickDelayTicks);
    }

    /**
     * Recomputes controlX the same way init does, then centers the text 56 px in (half of the 112
     * px column), which places it between the two 24 px counter buttons.
     */
    private void drawCounterValue(GuiGraphicsExtractor graphics, int left, int row, String translationKey, int value) {
        int controlX = left + Math.min(CONTENT_WIDTH, this.width - 32) - 112;
        graphics.centeredText(this.font, Component.translatable(translationKey, value),
                controlX + 56, rowY(row) + 5, 0xFFAAA6A0);
    }

    /**
     * Returns to the parent screen without saving. Both Cancel and saveAndClose end here, and
     * nothing happens if minecraft is null.
     */
    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    /**
     * Writes both sections into the live config no matter which tab is visible, since fields for
     * both are kept. It then persists the config with save and only after that closes.
     */
    private void saveAndClose() {
        this.configManager.config().update(
                this.manualLootEnabled,
                this.autoLootEnabled,
                this.mode,
                this.fillOrder,
                this.clickDelayTicks,
                this.minFreeSlots,
                this.allowedItems,
                this.ignoredItems,
                this.automaticPriorityMode,
                this.itemPriorities
        );
        this.configManager.config().updateSteal(
                this.manualStealEnabled,
                this.autoStealEnabled,
                this.stealMode,
                this.stealTakeOrder,
                this.stealClickDelayTicks,
                this.stealAllowedItems,
                this.stealIgnoredItems,
                this.stealAutomaticPriorityMode,
                this.stealItemPriorities
        );
        this.configManager.config().updateAutoEnderChestPolicy(
                this.ignoreAutoLootInEnderChests,
                this.ignoreAutoStealInEnderChests
        );
        this.configManager.config().updateStealPriorityReversed(this.stealPriorityReversed);
        this.configManager.save();
        this.onClose();
    }

    /**
     * Ignores clicks on the active tab. Otherwise it drops every widget and re-runs init, which
     * reads section to build the other tab; the edited values survive because they live in fields,
     * not in widgets.
     */
    private void switchSection(Section next) {
        if (this.section == next) {
            return;
        }
        this.section = next;
        this.clearWidgets();
        this.init();
    }

    /**
     * Opens the item picker on the chosen section's allow list, with this screen as parent. The
     * callback stores a fresh copy of the result and relabels allowedItemsButton with the new
     * count.
     */
    private void openAllowedItems(boolean steal) {
        if (this.minecraft == null) {
            return;
        }
        LinkedHashSet<String> selection = steal ? this.stealAllowedItems : this.allowedItems;
        String titleKey = steal
                ? "screen.smart_loot_manager.items.steal_allowed_title"
                : "screen.smart_loot_manager.items.allowed_title";
        this.minecraft.gui.setScreen(new ItemSelectionScreen(
                this,
                Component.translatable(titleKey),
                selection,
                selected -> {
                    if (steal) {
                        this.stealAllowedItems = new LinkedHashSet<>(selected);
                        this.allowedItemsButton.setMessage(chooseLabel(this.stealAllowedItems.size()));
                    } else {
                        this.allowedItems = new LinkedHashSet<>(selected);
                        this.allowedItemsButton.setMessage(chooseLabel(this.allowedItems.size()));
                    }
                }
        ));
    }

    /**
     * Same flow as openAllowedItems, applied to the ignore lists and ignoredItemsButton.
     */
    private void openIgnoredItems(boolean steal) {
        if (this.minecraft == null) {
            return;
        }
        LinkedHashSet<String> selection = steal ? this.stealIgnoredItems : this.ignoredItems;
        String titleKey = steal
                ? "screen.smart_loot_manager.items.steal_ignored_title"
                : "screen.smart_loot_manager.items.ignored_title";
        this.minecraft.gui.setScreen(new ItemSelectionScreen(
                this,
                Component.translatable(titleKey),
                selection,
                selected -> {
                    if (steal) {
                        this.stealIgnoredItems = new LinkedHashSet<>(selected);
                        this.ignoredItemsButton.setMessage(chooseLabel(this.stealIgnoredItems.size()));
                    } else {
                        this.ignoredItems = new LinkedHashSet<>(selected);
                        this.ignoredItemsButton.setMessage(chooseLabel(this.ignoredItems.size()));
                    }
                }
        ));
    }

    /**
     * Opens the priority editor, seeded with the section's mode, its map, and a default-priority
     * lookup. The steal editor also gets the reversed flag and a setter for it. The result
     * callback replaces the mode and the map, then recomputes the button's label and accent.
     */
    private void openPriorities(boolean steal) {
        if (this.minecraft == null) {
            return;
        }
        if (steal) {
            this.minecraft.gui.setScreen(new ItemPriorityScreen(
                    this,
                    Component.translatable("screen.smart_loot_manager.priorities.steal_title"),
                    this.stealAutomaticPriorityMode,
                    this.stealItemPriorities,
                    DefaultStealPriority::forItem,
                    this.stealPriorityReversed,
                    reversed -> this.stealPriorityReversed = reversed,
                    (newMode, newPriorities) -> {
                        this.stealAutomaticPriorityMode = newMode;
                        this.stealItemPriorities = new LinkedHashMap<>(newPriorities);
                        this.prioritiesButton.setMessage(configureLabel(this.stealItemPriorities.size()));
                        this.prioritiesButton.setAccented(prioritiesEnabled(
                                this.stealAutomaticPriorityMode,
                                this.stealItemPriorities
                        ));
                    }
            ));
            // Stops here so the loot editor below is not opened as well.
            return;
        }
        this.minecraft.gui.setScreen(new ItemPriorityScreen(
                this,
                Component.translatable("screen.smart_loot_manager.priorities.title"),
                this.automaticPriorityMode,
                this.itemPriorities,
                DefaultItemPriority::forItem,
                (newMode, newPriorities) -> {
                    this.automaticPriorityMode = newMode;
                    this.itemPriorities = new LinkedHashMap<>(newPriorities);
                    this.prioritiesButton.setMessage(configureLabel(this.itemPriorities.size()));
                    this.prioritiesButton.setAccented(prioritiesEnabled(
                            this.automaticPriorityMode,
                            this.itemPriorities
                    ));
                }
        ));
    }

    private void drawRowLabel(GuiGraphicsExtractor graphics, int left, int row, String translationKey) {
        // The 5 px offset roughly centers the text within the 18 px control height.
        graphics.text(this.font, Component.translatable(translationKey), left, rowY(row) + 5, 0xFFAAA6A0);
    }

    private Component toggleLabel(boolean value) {
        return Component.translatable(value ? "screen.smart_loot_manager.config.on" : "screen.smart_loot_manager.config.off");
    }

    private Component modeLabel(LootMode value) {
        return Component.translatable(value == LootMode.TAKE_ALL
                ? "screen.smart_loot_manager.config.mode_all"
                : "screen.smart_loot_manager.config.mode_selected");
    }

    private Component orderLabel(InventoryFillOrder value) {
        return Component.translatable(value == InventoryFillOrder.TOP_TO_DOWN
                ? "screen.smart_loot_manager.config.fill_top_down"
                : "screen.smart_loot_manager.config.fill_down_top");
    }

    private Component chooseLabel(int count) {
        return Component.translatable("screen.smart_loot_manager.config.choose_count", count);
    }

    private Component configureLabel(int count) {
        return Component.translatable("screen.smart_loot_manager.config.configure_count", count);
    }

    /**
     * Two-state cycle: TAKE_ALL goes to ALLOWLIST, and any other value goes back to TAKE_ALL.
     */
    private static LootMode nextMode(LootMode value) {
        return value == LootMode.TAKE_ALL ? LootMode.ALLOWLIST : LootMode.TAKE_ALL;
    }

    private static InventoryFillOrder nextOrder(InventoryFillOrder value) {
        return value == InventoryFillOrder.TOP_TO_DOWN
                ? InventoryFillOrder.DOWN_TO_TOP
                : InventoryFillOrder.TOP_TO_DOWN;
    }

    /**
     * True if the automatic mode is anything but OFF or the map has at least one entry. For
     * example, OFF with an empty map gives false, and OFF with one entry gives true.
     */
    private static boolean prioritiesEnabled(
            AutomaticPriorityMode priorityMode,
            LinkedHashMap<String, Integer> priorities
    ) {
        return priorityMode != AutomaticPriorityMode.OFF || !priorities.isEmpty();
    }

    /**
     * Top y of a row; for example, row 5 is 38 + 5 × 18 = 128.
     */
    private static int rowY(int row) {
        return ROW_START + row * ROW_GAP;
    }

    /**
     * The two tabs. The selected one decides which controls init builds and which labels are
     * drawn.
     */
    private enum Section {
        LOOT,
        STEAL
    }
}
