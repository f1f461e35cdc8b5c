/*
 * Shows every registered item in a scrollable list where the player sets a priority for each one,
 * either by typing it into a value field or by dragging a slider. Both controls write into one
 * shared override map, which keeps only values that differ from the item's default. The list is
 * filtered by a search query and an optional custom-only toggle, then sorted by effective
 * priority. Only the rows in view have widgets, and those widgets are recreated whenever
 * scrolling, filtering or sorting changes. A finished edit resorts the list and scrolls so the
 * edited item stays in view. Done reports the mode, a copy of the overrides and the reverse flag
 * through callbacks; Cancel returns to the parent screen without calling them.
 */
package com.velsazo.client.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.velsazo.config.AutomaticPriorityMode;
import com.velsazo.loot.DefaultItemPriority;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemPriorityScreen extends Screen {

    /**
     * The list starts 80 px down and each row is 18 px tall. The bottom 42 px hold the override
     * count and the three bottom buttons.
     */
    private static final int LIST_TOP = 80;
    private static final int ROW_HEIGHT = 18;
    private static final int BOTTOM_RESERVED = 42;
    /**
     * The value field sits in the rightmost 44 px of the list, and the slider ends SLIDER_GAP px
     * to the left of it.
     */
    private static final int VALUE_WIDTH = 44;
    private static final int SLIDER_GAP = 10;
    private static final int SCROLLBAR_WIDTH = 6;
    /**
     * Widens the clickable scrollbar area by 3 px on each side of the 6 px bar, so the hit zone is
     * 12 px wide.
     */
    private static final int SCROLLBAR_HIT_PADDING = 3;
    private static final int MIN_SCROLLBAR_THUMB_HEIGHT = 12;

    private final Screen parent;
    private final BiConsumer<AutomaticPriorityMode, Map<String, Integer>> onDone;
    private final Consumer<Boolean> onReverseDone;
    private final boolean showReverseControl;
    private final List<RegisteredItem> allItems;
    /**
     * Copied from the caller's map, so edits stay local until Done hands over a new copy. Values
     * set through a field or slider are kept only when they differ from the item's default.
     */
    private final LinkedHashMap<String, Integer> priorityOverrides;
    /**
     * Maps each on-screen value field to the item its row shows. The map is emptied and refilled
     * on every rebuild, in row order.
     */
    private final LinkedHashMap<PriorityValueField, RegisteredItem> visibleEditors = new LinkedHashMap<>();
    private final LinkedHashMap<PrioritySlider, RegisteredItem> visibleSliders = new LinkedHashMap<>();

    private AutomaticPriorityMode automaticMode;
    private boolean reverseOrder;
    private boolean customOnly;
    /**
     * The filtered list, in sorted order. scrollRow and the visible row index both count positions
     * in this list.
     */
    private List<RegisteredItem> filteredItems;
    private CenteredEditBox searchField;
    private int listLeft;
    private int listRight;
    private int listBottom;
    private int sliderX;
    private int sliderWidth;
    /**
     * Always at least 1, so a very short window still shows one row.
     */
    private int visibleRows;
    /**
     * Index in filteredItems of the top visible row. clampScroll keeps it between 0 and size -
     * visibleRows.
     */
    private int scrollRow;
    /**
     * Set by every slider change. On mouse release it triggers a single resort, so rows are not
     * reordered while a slider is still being dragged.
     */
    private String draggedSliderItemId;
    private boolean draggingScrollbar;
    /**
     * Vertical distance from the mouse to the top of the thumb when the drag began. It is kept
     * during the drag so the thumb does not jump under the cursor.
     */
    private double scrollbarDragOffset;

    /**
     * Uses the translated default title and DefaultItemPriority::forItem for defaults. Like the
     * next two constructors, it hides the reverse-order button and passes a no-op reverse
     * callback.
     */
    public ItemPriorityScreen(
            final Screen parent,
            final AutomaticPriorityMode automaticMode,
            final Map<String, Integer> initialOverrides,
            final BiConsumer<AutomaticPriorityMode, Map<String, Integer>> onDone) {
        this(
                parent,
                Component.translatable("screen.smart_loot_manager.priorities.title"),
                automaticMode,
                initialOverrides,
                DefaultItemPriority::forItem,
                onDone);
    }

    public ItemPriorityScreen(
            final Screen parent,
            final Component title,
            final AutomaticPriorityMode automaticMode,
            final Map<String, Integer> initialOverrides,
            final BiConsumer<AutomaticPriorityMode, Map<String, Integer>> onDone) {
        this(parent, title, automaticMode, initialOverrides, DefaultItemPriority::forItem, onDone);
    }

    public ItemPriorityScreen(
            final Screen parent,
            final Component title,
            final AutomaticPriorityMode automaticMode,
            final Map<String, Integer> initialOverrides,
            final ToIntFunction<String> defaultPriority,
            final BiConsumer<AutomaticPriorityMode, Map<String, Integer>> onDone) {
        this(parent, title, automaticMode, initialOverrides, defaultPriority, false, false, ignored -> {}, onDone);
    }

    /**
     * The only public constructor that shows the reverse-order button and reports its state
     * through onReverseDone.
     */
    public ItemPriorityScreen(
            final Screen parent,
            final Component title,
            final AutomaticPriorityMode automaticMode,
            final Map<String, Integer> initialOverrides,
            final ToIntFunction<String> defaultPriority,
            final boolean reverseOrder,
            final Consumer<Boolean> onReverseDone,
            final BiConsumer<AutomaticPriorityMode, Map<String, Integer>> onDone) {
        this(parent, title, automaticMode, initialOverrides, defaultPriority, true, reverseOrder, onReverseDone,
                onDone);
    }

    /**
     * The item registry is read once here, so each item's default priority is computed when the
     * screen is built. The filtered list starts as the full list in sorted order.
     */
    private ItemPriorityScreen(
            final Screen parent,
            final Component title,
            final AutomaticPriorityMode automaticMode,
            final Map<String, Integer> initialOverrides,
            final ToIntFunction<String> defaultPriority,
            final boolean showReverseControl,
            final boolean reverseOrder,
            final Consumer<Boolean> onReverseDone,
            final BiConsumer<AutomaticPriorityMode, Map<String, Integer>> onDone) {
        super(title);
        this.parent = parent;
        this.automaticMode = automaticMode;
        this.reverseOrder = reverseOrder;
        this.showReverseControl = showReverseControl;
        this.priorityOverrides = new LinkedHashMap<>(initialOverrides);
        this.onDone = onDone;
        this.onReverseDone = onReverseDone;
        this.allItems = loadRegisteredItems(defaultPriority);
        this.filteredItems = new ArrayList<>(this.allItems);
        sortFilteredItems();
    }

    @Override
    protected void init() {
        // init can run again on an existing instance. The typed query is read from the old search
        // field before a new field replaces it.
        final String previousQuery = this.searchField == null ? "" : this.searchField.getValue();
        // Worked layout for a 480x270 screen: contentWidth 390, listLeft 45, listRight 435,
        // sliderWidth min(140, 130) = 130, sliderX 435-44-10-130 = 251, visibleRows (270-80-42)/18
        // = 8, listBottom 80+8*18 = 224.
        final int contentWidth = Math.min(390, this.width - 24);
        this.listLeft = (this.width - contentWidth) / 2;
        this.listRight = this.listLeft + contentWidth;
        this.sliderWidth = Math.max(60, Math.min(140, contentWidth / 3));
        this.sliderX = this.listRight - VALUE_WIDTH - SLIDER_GAP - this.sliderWidth;
        this.visibleRows = Math.max(1, (this.height - LIST_TOP - BOTTOM_RESERVED) / ROW_HEIGHT);
        this.listBottom = LIST_TOP + this.visibleRows * ROW_HEIGHT;

        final int modeWidth = Math.min(196, contentWidth / 2);
        // When this button is hidden, the render pass draws an "automatic" label at the same spot
        // instead.
        if (this.showReverseControl) {
            final int reverseWidth = Math.min(150, contentWidth / 2 - 6);
            this.addRenderableWidget(new SlmButton(
                    this.listLeft,
                    21,
                    reverseWidth,
                    18,
                    reverseOrderLabel(),
                    this.reverseOrder,
                    button -> {
                        // Flipping the order resorts the current rows and recreates the widgets,
                        // so each field and slider lines up with the item now in its row.
                        this.reverseOrder = !this.reverseOrder;
                        button.setMessage(reverseOrderLabel());
                        button.setAccented(this.reverseOrder);
                        sortFilteredItems();
                        clampScroll();
                        rebuildVisibleEditors();
                    }));
        }
        // Each click cycles the mode with next(), and the button is accented whenever the mode is
        // not OFF. The mode is only stored here and is reported on Done.
        this.addRenderableWidget(new SlmButton(this.listRight - modeWidth, 21, modeWidth, 18, automaticModeLabel(),
                this.automaticMode != AutomaticPriorityMode.OFF, button -> {
                    this.automaticMode = this.automaticMode.next();
                    button.setMessage(automaticModeLabel());
                    button.setAccented(this.automaticMode != AutomaticPriorityMode.OFF);
                }));

        final int filterWidth = 94;
        final int searchGap = 12;
        // Example at width 480: 480-72-94-12 = 302 is capped to 220, the group is 220+12+94 = 326
        // wide, and searchX = (480-326)/2 = 77.
        final int searchWidth = Math.min(220, Math.max(100, this.width - 72 - filterWidth - searchGap));
        final int searchGroupWidth = searchWidth + searchGap + filterWidth;
        final int searchX = (this.width - searchGroupWidth) / 2;
        this.searchField = new CenteredEditBox(this.font, searchX, 48, searchWidth, 14,
                Component.translatable("screen.smart_loot_manager.items.search"));
        this.searchField.setMaxLength(256);
        this.searchField.setBordered(false);
        this.searchField.setTextColor(0xFFF1EEE9);
        this.searchField.setTextColorUneditable(0xFF6D6A66);
        // The query is restored before the responder is attached, so applyFilter, which resets
        // scrollRow to 0, does not run here and a re-init keeps the scroll position.
        this.searchField.setValue(previousQuery);
        this.searchField.setResponder(this::applyFilter);
        this.addRenderableWidget(this.searchField);
        this.addRenderableWidget(new SlmButton(searchX + searchWidth + searchGap, 46, filterWidth, 18,
                itemFilterLabel(), this.customOnly, button -> {
                    // Toggling custom-only reapplies the current query. Like any filter change,
                    // this jumps back to the top of the list.
                    this.customOnly = !this.customOnly;
                    button.setMessage(itemFilterLabel());
                    button.setAccented(this.customOnly);
                    applyFilter(this.searchField.getValue());
                }));

        // visibleRows may have changed with the new height, so the scroll is clamped before
        // widgets are created for the visible window.
        clampScroll();
        rebuildVisibleEditors();

        final int gap = 4;
        // Example at width 480: (480-20-8)/3 = 150 is capped to 112, the three buttons span 344 px
        // starting at x 68, and they sit 26 px above the bottom.
        final int buttonWidth = Math.min(112, (this.width - 20 - gap * 2) / 3);
        final int totalWidth = buttonWidth * 3 + gap * 2;
        final int buttonLeft = (this.width - totalWidth) / 2;
        final int buttonY = this.height - 26;

        this.addRenderableWidget(new SlmButton(buttonLeft, buttonY, buttonWidth, 20,
                Component.translatable("screen.smart_loot_manager.priorities.restore_defaults"), button -> {
                    // Clears every override, including items in hidden rows. Refiltering recreates
                    // the rows so they show default values; with custom-only on, the list becomes
                    // empty.
                    this.priorityOverrides.clear();
                    this.applyFilter(this.searchField.getValue());
                }));
        this.addRenderableWidget(new SlmButton(buttonLeft + buttonWidth + gap, buttonY, buttonWidth, 20,
                Component.translatable("gui.done"), true, button -> this.saveAndClose()));
        this.addRenderableWidget(new SlmButton(buttonLeft + (buttonWidth + gap) * 2, buttonY, buttonWidth, 20,
                Component.translatable("gui.cancel"), button -> this.onClose()));
    }

    /**
     * Draw order matters: backgrounds, headers and row fills come first, then super draws the
     * widgets on top of the rows, and the tooltip is queued last.
     */
    @Override
    public void extractRenderState(
            final GuiGraphicsExtractor graphics,
            final int mouseX,
            final int mouseY,
            final float partialTicks) {
        graphics.fill(0, 0, this.width, this.height, 0x62000000);
        SlmTheme.panel(graphics, this.listLeft - 4, LIST_TOP - 3,
                this.listRight + SCROLLBAR_WIDTH + 2, this.listBottom + 3);
        graphics.centeredText(this.font, this.title, this.width / 2, 7, 0xFFF1EEE9);

        if (!this.showReverseControl) {
            graphics.text(this.font, Component.translatable("screen.smart_loot_manager.priorities.automatic"),
                    this.listLeft, 26, 0xFFAAA6A0);
        }

        final int searchLeft = this.searchField.getX() - 5;
        final int searchTop = this.searchField.getY() - 2;
        final int searchRight = this.searchField.getX() + this.searchField.getWidth() + 5;
        final int searchBottom = this.searchField.getY() + this.searchField.getHeight() + 2;
        graphics.fill(searchLeft, searchTop, searchRight, searchBottom, 0xB8121314);
        SlmTheme.border(graphics, searchLeft, searchTop, searchRight, searchBottom,
                this.searchField.isFocused() ? 0xFFD4A15D : 0x55413E3A);

        graphics.text(this.font, Component.translatable("screen.smart_loot_manager.priorities.item_header"),
                this.listLeft + 4, 69, 0xFFAAA6A0);
        final Component sliderHeader = Component.translatable("screen.smart_loot_manager.priorities.slider_header");
        graphics.text(this.font, sliderHeader,
                this.sliderX + (this.sliderWidth - this.font.width(sliderHeader)) / 2, 69, 0xFFAAA6A0);
        final Component valueHeader = Component.translatable("screen.smart_loot_manager.priorities.value_header");
        graphics.text(this.font, valueHeader,
                this.listRight - VALUE_WIDTH + (VALUE_WIDTH - this.font.width(valueHeader)) / 2, 69, 0xFFAAA6A0);

        RegisteredItem hovered = null;
        // Walks the same window of rows as rebuildVisibleEditors, so each row background lines up
        // with its field and slider.
        for (int visibleIndex = 0; visibleIndex < this.visibleRows; visibleIndex++) {
            final int itemIndex = this.scrollRow + visibleIndex;
            if (itemIndex >= this.filteredItems.size()) {
                break;
            }

            final RegisteredItem entry = this.filteredItems.get(itemIndex);
            final int y = LIST_TOP + visibleIndex * ROW_HEIGHT;
            final boolean rowHovered = mouseX >= this.listLeft && mouseX < this.listRight
                    && mouseY >= y && mouseY < y + ROW_HEIGHT;
            // An item counts as custom when it has an override. Custom rows get a 2 px gold stripe
            // on the left and brighter name text.
            final boolean custom = this.priorityOverrides.containsKey(entry.id());
            final int background = rowHovered
                    ? 0xB52A2825
                    : visibleIndex % 2 == 0 ? 0x86121112 : 0x9A171616;

            graphics.fill(this.listLeft, y, this.listRight, y + ROW_HEIGHT - 1, background);
            if (custom) {
                graphics.fill(this.listLeft, y, this.listLeft + 2, y + ROW_HEIGHT - 1, 0xFFD4A15D);
            }

            graphics.item(entry.stack(), this.listLeft + 4, y + 1);
            // Clips long item names to the area between the icon and the slider column.
            graphics.enableScissor(this.listLeft + 24, y, this.sliderX - 4, y + ROW_HEIGHT - 1);
            graphics.text(this.font, entry.stack().getHoverName(), this.listLeft + 25, y + 5,
                    custom ? 0xFFF1EEE9 : 0xFFAAA6A0, false);
            graphics.disableScissor();

            if (rowHovered) {
                hovered = entry;
            }
        }

        renderScrollbar(graphics);
        // Shows the number of overrides against the total number of registered items, not just the
        // filtered ones.
        graphics.centeredText(this.font,
                Component.translatable("screen.smart_loot_manager.priorities.count",
                        this.priorityOverrides.size(), this.allItems.size()),
                this.width / 2, this.listBottom + 6, 0xFFAAA6A0);

        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        // The tooltip appears only over the icon and name area, left of the slider, so it never
        // covers the controls.
        if (hovered != null && mouseX < this.sliderX - 4) {
            final boolean custom = this.priorityOverrides.containsKey(hovered.id());
            graphics.setComponentTooltipForNextFrame(this.font, List.of(
                    hovered.stack().getHoverName(),
                    Component.literal(hovered.id()).withStyle(ChatFormatting.DARK_GRAY),
                    Component.translatable(custom
                            ? "screen.smart_loot_manager.priorities.custom_value"
                            : "screen.smart_loot_manager.priorities.default_value",
                            this.effectivePriority(hovered)).withStyle(custom
                            ? ChatFormatting.GOLD
                            : ChatFormatting.GRAY),
                    Component.translatable("screen.smart_loot_manager.priorities.type_hint")
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    /**
     * Enter in a focused value field commits the value, resorts the list, and puts focus on the
     * recreated field of the same item, because the old field is discarded. Any other key, or
     * Enter with no field focused, gets default handling.
     */
    @Override
    public boolean keyPressed(final KeyEvent event) {
        final int keyCode = event.key();
        if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_NUMPADENTER) {
            final Map.Entry<PriorityValueField, RegisteredItem> focused = focusedEditor();
            if (focused != null) {
                commitEditor(focused.getKey(), focused.getValue());
                resortAndKeepVisible(focused.getValue().id(), true);
                return true;
            }
        }
        return super.keyPressed(event);
    }

    /**
     * A left click on the scrollbar is handled first. Other clicks go to the normal widgets, and
     * afterwards any field that lost focus is committed.
     */
    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        final double mouseX = event.x();
        final double mouseY = event.y();
        final int button = event.button();
        final ScrollbarMetrics scrollbar = scrollbarMetrics();
        if (button == 0 && scrollbar != null && scrollbar.contains(mouseX, mouseY)) {
            // Commits the focused field and resorts before the rebuild discards every row widget.
            commitFocusedEditorBeforeScroll();
            rebuildVisibleEditors();
            this.draggingScrollbar = true;
            // Clicking on the thumb keeps the grab point. Clicking elsewhere on the track centres
            // the thumb on the mouse and scrolls there at once.
            if (mouseY >= scrollbar.thumbY() && mouseY < scrollbar.thumbBottom()) {
                this.scrollbarDragOffset = mouseY - scrollbar.thumbY();
            } else {
                this.scrollbarDragOffset = scrollbar.thumbHeight() / 2.0;
                updateScrollbarFromMouse(mouseY);
            }
            return true;
        }

        // Focus and the clicked position are captured before super.mouseClicked, which can move
        // focus to another widget.
        final Map.Entry<PriorityValueField, RegisteredItem> previouslyFocused = focusedEditor();
        final RegisteredItem clickedEntry = itemAt(mouseX, mouseY);
        // Counts as a value-field click when the x is at or right of the value column minus a 4 px
        // margin.
        final boolean clickedValueField = clickedEntry != null && mouseX >= this.listRight - VALUE_WIDTH - 4;
        final boolean clickedSlider = clickedEntry != null
                && mouseX >= this.sliderX - 2 && mouseX < this.sliderX + this.sliderWidth + 2;

        final boolean handled = super.mouseClicked(event, doubleClick);
        // If the click closed this screen, through Done or Cancel, nothing more is done.
        if (this.minecraft != null && this.minecraft.gui.screen() != this) {
            return handled;
        }
        // The field that was focused has lost focus, so its text is committed. On a slider click
        // the resort is skipped, because rebuilding would replace the slider under the mouse; the
        // release handler resorts instead.
        if (previouslyFocused != null
                && this.visibleEditors.containsKey(previouslyFocused.getKey())
                && !previouslyFocused.getKey().isFocused()) {
            commitEditor(previouslyFocused.getKey(), previouslyFocused.getValue());
            if (clickedSlider) {
                return handled;
            }
            // Clicking another value field keeps that item visible and focuses its recreated
            // field. Clicking anywhere else keeps the previously edited item visible without
            // focusing it.
            resortAndKeepVisible(clickedValueField
                    ? clickedEntry.id()
                    : previouslyFocused.getValue().id(), clickedValueField);
        }
        return handled;
    }

    @Override
    public boolean mouseDragged(
            final MouseButtonEvent event,
            final double dragX,
            final double dragY) {
        final double mouseY = event.y();
        final int button = event.button();
        // While the scrollbar is held, drag events move only the list.
        if (button == 0 && this.draggingScrollbar) {
            updateScrollbarFromMouse(mouseY);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        final double mouseY = event.y();
        final int button = event.button();
        // Applies the final mouse position before ending the scrollbar drag.
        if (button == 0 && this.draggingScrollbar) {
            updateScrollbarFromMouse(mouseY);
            this.draggingScrollbar = false;
            return true;
        }
        final boolean handled = super.mouseReleased(event);
        // A slider changed during this press, so the list is resorted once, after super has
        // finished the release.
        if (this.draggedSliderItemId != null) {
            final String itemId = this.draggedSliderItemId;
            this.draggedSliderItemId = null;
            resortAndKeepVisible(itemId, false);
            return true;
        }
        return handled;
    }

    @Override
    public boolean mouseScrolled(
            final double mouseX,
            final double mouseY,
            final double horizontalAmount,
            final double verticalAmount) {
        // Only wheel events within the list's vertical band scroll it. Each event moves exactly
        // one row whatever its size; a positive amount, wheel up, moves toward the top.
        if (mouseY >= LIST_TOP && mouseY < this.listBottom) {
            commitFocusedEditorBeforeScroll();
            this.scrollRow -= (int) Math.signum(verticalAmount);
            clampScroll();
            rebuildVisibleEditors();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void onClose() {
        // Returns to the parent screen without running any callback.
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    /**
     * Commits the focused field first, so text typed but not yet committed is included. onDone
     * receives an immutable copy, so later edits to this map cannot reach it.
     */
    private void saveAndClose() {
        final Map.Entry<PriorityValueField, RegisteredItem> focused = focusedEditor();
        if (focused != null) {
            commitEditor(focused.getKey(), focused.getValue());
        }
        this.onDone.accept(this.automaticMode, Map.copyOf(this.priorityOverrides));
        this.onReverseDone.accept(this.reverseOrder);
        this.onClose();
    }

    /**
     * Every filter change scrolls back to the top. Widgets are rebuilt only when the list has a
     * positive width.
     */
    private void applyFilter(final String query) {
        refreshFilteredItems(query);
        this.scrollRow = 0;
        if (this.listRight > this.listLeft) {
            rebuildVisibleEditors();
        }
    }

    /**
     * Matches the trimmed, lower-cased query as a substring of "name id"; an empty query keeps
     * every item. For example " Stone " becomes "stone" and matches any item whose name or id
     * contains it.
     */
    private void refreshFilteredItems(final String query) {
        final String normalized = query.trim().toLowerCase(Locale.ROOT);
        this.filteredItems = new ArrayList<>(this.allItems.stream()
                .filter(item -> normalized.isEmpty() || item.searchText().contains(normalized))
                .filter(item -> !this.customOnly || this.priorityOverrides.containsKey(item.id()))
                .toList());
        sortFilteredItems();
    }

    /**
     * Discards every row widget and creates fresh ones for rows scrollRow to scrollRow +
     * visibleRows - 1. Each new field and slider starts at the item's effective priority.
     */
    private void rebuildVisibleEditors() {
        for (final PriorityValueField editor : List.copyOf(this.visibleEditors.keySet())) {
            removeWidget(editor);
        }
        this.visibleEditors.clear();

        for (final PrioritySlider slider : List.copyOf(this.visibleSliders.keySet())) {
            removeWidget(slider);
        }
        this.visibleSliders.clear();
        for (int visibleIndex = 0; visibleIndex < this.visibleRows; visibleIndex++) {
            final int itemIndex = this.scrollRow + visibleIndex;
            if (itemIndex >= this.filteredItems.size()) {
                break;
            }

            final RegisteredItem entry = this.filteredItems.get(itemIndex);
            final int y = LIST_TOP + visibleIndex * ROW_HEIGHT;
            final PriorityValueField editor = new PriorityValueField(
                    this.listRight - VALUE_WIDTH, y + 1, VALUE_WIDTH - 4, ROW_HEIGHT - 2,
                    Component.translatable("screen.smart_loot_manager.priorities.value_field", entry.displayName()),
                    effectivePriority(entry));
            // The responders capture the item itself rather than a row index, so they always
            // update that item.
            editor.setResponder(value -> updateOverride(entry, value));
            this.visibleEditors.put(editor, entry);
            this.addRenderableWidget(editor);

            final PrioritySlider slider = new PrioritySlider(
                    this.sliderX, y + 5, this.sliderWidth, 8,
                    Component.translatable("screen.smart_loot_manager.priorities.slider_for", entry.displayName()),
                    effectivePriority(entry), priority -> updateFromSlider(entry, priority));
            this.visibleSliders.put(slider, entry);
            this.addRenderableWidget(slider);
        }
    }

    /**
     * Empty text removes the override and moves the slider back to the default. Otherwise the text
     * goes to Integer.parseInt, so this relies on the field passing only text that method accepts.
     */
    private void updateOverride(final RegisteredItem entry, final String value) {
        if (value.isEmpty()) {
            this.priorityOverrides.remove(entry.id());
            final PrioritySlider slider = sliderFor(entry.id());
            if (slider != null) {
                slider.setValue(entry.defaultPriority());
            }
            return;
        }

        final int priority = Integer.parseInt(value);
        // Setting a value equal to the default removes the override instead of storing it, so the
        // map holds only real changes.
        if (priority == entry.defaultPriority()) {
            this.priorityOverrides.remove(entry.id());
        } else {
            this.priorityOverrides.put(entry.id(), priority);
        }
        final PrioritySlider slider = sliderFor(entry.id());
        if (slider != null && slider.value() != priority) {
            slider.setValue(priority);
        }
    }

    /**
     * Stores or removes the override by the same rule as typed input, then syncs the row's field
     * text.
     */
    private void updateFromSlider(final RegisteredItem entry, final int priority) {
        if (priority == entry.defaultPriority()) {
            this.priorityOverrides.remove(entry.id());
        } else {
            this.priorityOverrides.put(entry.id(), priority);
        }

        final PriorityValueField editor = editorFor(entry.id());
        // The text is compared as a string. For example, the slider at 5 with the field showing
        // "05" rewrites the field to "5".
        if (editor != null && !editor.value().equals(Integer.toString(priority))) {
            editor.setValue(priority);
        }
        final PrioritySlider slider = sliderFor(entry.id());
        if (slider != null && slider.value() != priority) {
            slider.setValue(priority);
        }
        // Marks this item so the next mouse release resorts the list and keeps it in view.
        this.draggedSliderItemId = entry.id();
    }

    /**
     * Empty text drops the override; any other text takes the same path as typing.
     */
    private void commitEditor(final PriorityValueField editor, final RegisteredItem entry) {
        if (editor.value().isEmpty()) {
            this.priorityOverrides.remove(entry.id());
            return;
        }
        updateOverride(entry, editor.value());
    }

    /**
     * Refilters and resorts, then scrolls as little as possible to show the item. With 8 rows and
     * scrollRow 10, an item now at index 25 sets scrollRow to 18 and appears in the bottom row; an
     * item at index 4 sets scrollRow to 4. If the item was filtered out, for example by
     * custom-only after returning to its default, the index is -1 and scrollRow only gets clamped.
     */
    private void resortAndKeepVisible(final String itemId, final boolean focusEditor) {
        refreshFilteredItems(this.searchField.getValue());
        final int index = indexOf(itemId);
        if (index >= 0) {
            if (index < this.scrollRow) {
                this.scrollRow = index;
            } else if (index >= this.scrollRow + this.visibleRows) {
                this.scrollRow = index - this.visibleRows + 1;
            }
        }
        clampScroll();
        rebuildVisibleEditors();
        if (focusEditor) {
            focusEditor(itemId);
        }
    }

    /**
     * Searches only the rows in view. selectAll lets the next keystroke replace the whole value.
     */
    private void focusEditor(final String itemId) {
        for (final Map.Entry<PriorityValueField, RegisteredItem> entry : this.visibleEditors.entrySet()) {
            if (entry.getValue().id().equals(itemId)) {
                final PriorityValueField editor = entry.getKey();
                setFocused(editor);
                editor.selectAll();
                return;
            }
        }
    }

    /**
     * Returns the focused field and its item, or null when no visible field has focus.
     */
    private Map.Entry<PriorityValueField, RegisteredItem> focusedEditor() {
        return this.visibleEditors.entrySet().stream()
                .filter(entry -> entry.getKey().isFocused())
                .findFirst()
                .orElse(null);
    }

    private PriorityValueField editorFor(final String itemId) {
        return this.visibleEditors.entrySet().stream()
                .filter(entry -> entry.getValue().id().equals(itemId))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    private PrioritySlider sliderFor(final String itemId) {
        return this.visibleSliders.entrySet().stream()
                .filter(entry -> entry.getValue().id().equals(itemId))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    /**
     * By default the highest priority comes first; reverseOrder puts the lowest first. Ties are
     * broken by case-insensitive display name, then by id, so the order is deterministic.
     */
    private void sortFilteredItems() {
        Comparator<RegisteredItem> priorityOrder = Comparator.comparingInt(this::effectivePriority);
        if (!this.reverseOrder) {
            priorityOrder = priorityOrder.reversed();
        }
        this.filteredItems.sort(priorityOrder
                .thenComparing(RegisteredItem::displayName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(RegisteredItem::id));
    }

    /**
     * An override takes precedence over the item's default.
     */
    private int effectivePriority(final RegisteredItem entry) {
        return this.priorityOverrides.getOrDefault(entry.id(), entry.defaultPriority());
    }

    private int indexOf(final String itemId) {
        for (int index = 0; index < this.filteredItems.size(); index++) {
            if (this.filteredItems.get(index).id().equals(itemId)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Maps a point to the item in that row, for example y 100 gives row (100-80)/18 = 1, scrollRow
     * + 1. It returns null outside the list box or below the last item.
     */
    private RegisteredItem itemAt(final double mouseX, final double mouseY) {
        if (mouseX < this.listLeft || mouseX >= this.listRight
                || mouseY < LIST_TOP || mouseY >= this.listBottom) {
            return null;
        }
        final int index = this.scrollRow + (int) (mouseY - LIST_TOP) / ROW_HEIGHT;
        return index >= 0 && index < this.filteredItems.size() ? this.filteredItems.get(index) : null;
    }

    /**
     * A maximum of 0 means every item fits on screen, so there is nothing to scroll and any
     * scrollbar drag is cancelled.
     */
    private void clampScroll() {
        final int maximum = Math.max(0, this.filteredItems.size() - this.visibleRows);
        this.scrollRow = Math.max(0, Math.min(this.scrollRow, maximum));
        if (maximum == 0) {
            this.draggingScrollbar = false;
        }
    }

    /**
     * Draws the track over the full list height, then the gold thumb.
     */
    private void renderScrollbar(final GuiGraphicsExtractor graphics) {
        final ScrollbarMetrics scrollbar = scrollbarMetrics();
        if (scrollbar == null) {
            return;
        }

        graphics.fill(scrollbar.x(), LIST_TOP, scrollbar.x() + SCROLLBAR_WIDTH,
                this.listBottom, 0xA008090A);
        graphics.fill(scrollbar.x(), scrollbar.thumbY(), scrollbar.x() + SCROLLBAR_WIDTH,
                scrollbar.thumbBottom(), 0xFFD4A15D);
    }

    /**
     * Returns null when every item fits. Example: track 144 px, 8 rows and 100 items gives thumb
     * max(12, 11) = 12, travel 132 and maximumScroll 92; at scrollRow 46 the thumb top is 80 +
     * round(132 * 0.5) = 146.
     */
    private ScrollbarMetrics scrollbarMetrics() {
        final int maximumScroll = this.filteredItems.size() - this.visibleRows;
        if (maximumScroll <= 0) {
            return null;
        }

        final int trackHeight = this.listBottom - LIST_TOP;
        int thumbHeight = Math.max(MIN_SCROLLBAR_THUMB_HEIGHT,
                trackHeight * this.visibleRows / this.filteredItems.size());
        thumbHeight = Math.min(trackHeight, thumbHeight);
        final int thumbTravel = trackHeight - thumbHeight;
        final int thumbY = LIST_TOP
                + (int) Math.round(thumbTravel * ((double) this.scrollRow / maximumScroll));
        return new ScrollbarMetrics(this.listRight + 1, thumbY, thumbHeight, thumbTravel, maximumScroll);
    }

    /**
     * The inverse of scrollbarMetrics. With the numbers above, mouse y 146 and a 6 px grab offset
     * give a thumb top of 140 and a row of round(60*92/132) = 42. Widgets are rebuilt only when
     * the row actually changes.
     */
    private void updateScrollbarFromMouse(final double mouseY) {
        final ScrollbarMetrics scrollbar = scrollbarMetrics();
        if (scrollbar == null) {
            this.draggingScrollbar = false;
            return;
        }

        final int wantedThumbY = (int) Math.round(mouseY - this.scrollbarDragOffset);
        final int clampedThumbY = Math.max(LIST_TOP,
                Math.min(LIST_TOP + scrollbar.thumbTravel(), wantedThumbY));
        final int newScrollRow = scrollbar.thumbTravel() == 0
                ? 0
                : (int) Math.round((double) ((clampedThumbY - LIST_TOP) * scrollbar.maximumScroll())
                / scrollbar.thumbTravel());
        if (newScrollRow != this.scrollRow) {
            this.scrollRow = newScrollRow;
            clampScroll();
            rebuildVisibleEditors();
        }
    }

    /**
     * Resorts without refiltering, so the rows stay the same set until the next filter change.
     */
    private void commitFocusedEditorBeforeScroll() {
        final Map.Entry<PriorityValueField, RegisteredItem> focused = focusedEditor();
        if (focused != null) {
            commitEditor(focused.getKey(), focused.getValue());
        }
        sortFilteredItems();
    }

    private Component automaticModeLabel() {
        // The switch covers all three mode constants and picks the translation key for the button
        // label.
        return Component.translatable(switch (this.automaticMode) {
            case ENCHANTMENTS_THEN_NBT -> "screen.smart_loot_manager.priorities.enchantments_then_nbt";
            case NBT_THEN_ENCHANTMENTS -> "screen.smart_loot_manager.priorities.nbt_then_enchantments";
            case OFF -> "screen.smart_loot_manager.priorities.off";
        });
    }

    private Component reverseOrderLabel() {
        return Component.translatable(this.reverseOrder
                ? "screen.smart_loot_manager.priorities.reverse_on"
                : "screen.smart_loot_manager.priorities.reverse_off");
    }

    private Component itemFilterLabel() {
        return Component.translatable(this.customOnly
                ? "screen.smart_loot_manager.priorities.custom_only"
                : "screen.smart_loot_manager.priorities.all_items");
    }

    /**
     * Builds one entry per registry item. The search text is the lower-cased display name, a
     * space, and the id. Display names are resolved when the screen is built, and the returned
     * list is immutable.
     */
    private static List<RegisteredItem> loadRegisteredItems(
            final ToIntFunction<String> defaultPriority) {
        final List<RegisteredItem> items = new ArrayList<>();
        for (final Map.Entry<ResourceKey<Item>, Item> entry : BuiltInRegistries.ITEM.entrySet()) {
            final Identifier location = entry.getKey().identifier();
            final Item item = entry.getValue();
            final String id = location.toString();
            final String displayName = item.getDefaultInstance().getHoverName().getString();
            items.add(new RegisteredItem(
                    id,
                    item,
                    item.getDefaultInstance(),
                    (displayName + " " + id).toLowerCase(Locale.ROOT),
                    displayName,
                    defaultPriority.applyAsInt(id)));
        }
        return List.copyOf(items);
    }

    /**
     * A per-item snapshot. stack supplies the row icon and the name shown in the list and tooltip.
     */
    private record RegisteredItem(
            String id,
            Item item,
            ItemStack stack,
            String searchText,
            String displayName,
            int defaultPriority) {}

    /**
     * Position and size of the scrollbar. Its x is one pixel right of the list, and thumbTravel
     * plus thumbHeight equals the track height.
     */
    private record ScrollbarMetrics(
            int x,
            int thumbY,
            int thumbHeight,
            int thumbTravel,
            int maximumScroll) {

        private int thumbBottom() {
            return this.thumbY + this.thumbHeight;
        }

        /**
         * The hit zone spans the whole track height, LIST_TOP up to listBottom, not just the
         * thumb, with SCROLLBAR_HIT_PADDING added on each side.
         */
        private boolean contains(final double mouseX, final double mouseY) {
            return mouseX >= this.x - SCROLLBAR_HIT_PADDING
                    && mouseX < this.x + SCROLLBAR_WIDTH + SCROLLBAR_HIT_PADDING
                    && mouseY >= LIST_TOP
                    && mouseY < LIST_TOP + this.thumbTravel + this.thumbHeight;
        }
    }
}
