/*
 * Shows every registered item in a scrollable grid under a search box, so the player can build a
 * set of item id strings and hand it back to the screen that opened this one. `init` computes the
 * layout fields, and the render code, click hit-testing and scrolling all read them. The search
 * responder swaps `filteredItems`, and `scrollRow` is kept within range by `clampScroll`. Clicking
 * a slot toggles its id in `selectedIds`. Done passes an immutable copy of that set to `onDone`
 * and then returns to `parent`; Cancel returns without calling `onDone`.
 */
package com.velsazo.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemSelectionScreen extends Screen {
    /**
     * Each slot is drawn 20 pixels square on a 22 pixel pitch, leaving a 2 pixel gap between
     * slots.
     */
    private static final int CELL_SIZE = 22;
    private static final int GRID_TOP = 52;
    /**
     * Height kept free below the grid for the selection count line and the button row.
     */
    private static final int BOTTOM_RESERVED = 50;
    private static final int SCROLLBAR_WIDTH = 6;
    /**
     * Widens the scrollbar's clickable area by this many pixels on each side of the visible track.
     */
    private static final int SCROLLBAR_HIT_PADDING = 3;
    private static final int MIN_SCROLLBAR_THUMB_HEIGHT = 12;

    private final Screen parent;
    private final Consumer<Set<String>> onDone;
    private final List<RegisteredItem> allItems;
    /**
     * A new set built from the initial selection, so toggling here does not touch the caller's
     * set.
     */
    private final LinkedHashSet<String> selectedIds;

    /**
     * Either the `allItems` list itself, when the query is blank, or a filtered list. Both are
     * only read and never modified in place.
     */
    private List<RegisteredItem> filteredItems;
    private CenteredEditBox searchField;
    private int columns;
    private int visibleRows;
    private int gridLeft;
    private int gridBottom;
    /**
     * Index of the first visible grid row, kept between 0 and the total rows minus `visibleRows`.
     */
    private int scrollRow;
    private boolean draggingScrollbar;
    /**
     * Gap between the cursor and the thumb's top edge while dragging, so the thumb keeps the same
     * grip point under the cursor.
     */
    private double scrollbarDragOffset;

    public ItemSelectionScreen(
        Screen parent,
        Component title,
        Set<String> initialSelection,
        Consumer<Set<String>> onDone
    ) {
        super(title);
        this.parent = parent;
        this.onDone = onDone;
        this.selectedIds = new LinkedHashSet<>(initialSelection);
        this.allItems = loadRegisteredItems();
        this.filteredItems = this.allItems;
    }

    @Override
    protected void init() {
        // When `init` runs again on this screen, the typed query is carried over. It is set before
        // the responder is attached, so the current filter and scroll position are not reset.
        String previousQuery = this.searchField == null ? "" : this.searchField.getValue();
        // The search box is at most 220 pixels wide and keeps at least 24 pixels of margin on each
        // side.
        int searchWidth = Math.min(220, this.width - 48);
        this.searchField = new CenteredEditBox(
            this.font,
            (this.width - searchWidth) / 2,
            24,
            searchWidth,
            14,
            Component.translatable("screen.smart_loot_manager.items.search")
        );
        this.searchField.setMaxLength(256);
        this.searchField.setBordered(false);
        this.searchField.setTextColor(0xFFF1EEE9);
        this.searchField.setTextColorUneditable(0xFF6D6A66);
        this.searchField.setValue(previousQuery);
        this.searchField.setResponder(this::applyFilter);
        this.addRenderableWidget(this.searchField);

        // Example: width 480 gives (480-24)/22 = 20 columns and gridLeft (480-440)/2 = 20. Height
        // 270 gives (270-52-50)/22 = 7 rows and gridBottom 52+154 = 206.
        this.columns = Math.max(1, (this.width - 24) / CELL_SIZE);
        this.visibleRows = Math.max(1, (this.height - GRID_TOP - BOTTOM_RESERVED) / CELL_SIZE);
        this.gridLeft = (this.width - this.columns * CELL_SIZE) / 2;
        this.gridBottom = GRID_TOP + this.visibleRows * CELL_SIZE;
        // A new size can lower the largest valid scroll row, so the current one is pulled back
        // into range.
        this.clampScroll();

        // Four buttons share the row. At width 480, each is min(86, 113) = 86 wide, the row is 356
        // wide, and it starts at x 62.
        int buttonWidth = Math.min(86, (this.width - 28) / 4);
        int gap = 4;
        int totalWidth = buttonWidth * 4 + gap * 3;
        int left = (this.width - totalWidth) / 2;
        int buttonY = this.height - 26;
        // Adds every id that matches the current filter. Ids already selected stay as they are,
        // because the set ignores duplicates.
        this.addRenderableWidget(new SlmButton(left, buttonY, buttonWidth, 20, Component.translatable("screen.smart_loot_manager.items.select_results"), button ->
            this.selectedIds.addAll(this.filteredItems.stream().map(RegisteredItem::id).toList())
        ));
        this.addRenderableWidget(new SlmButton(left + buttonWidth + gap, buttonY, buttonWidth, 20, Component.translatable("screen.smart_loot_manager.items.clear"), button ->
            this.selectedIds.clear()
        ));
        this.addRenderableWidget(new SlmButton(left + (buttonWidth + gap) * 2, buttonY, buttonWidth, 20, Component.translatable("gui.done"), true, button ->
            this.saveAndClose()
        ));
        this.addRenderableWidget(new SlmButton(left + (buttonWidth + gap) * 3, buttonY, buttonWidth, 20, Component.translatable("gui.cancel"), button ->
            this.onClose()
        ));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, this.width, this.height, 0x62000000);
        int gridPanelLeft = Math.max(5, this.gridLeft - 6);
        int gridPanelRight = Math.min(this.width - 5, this.gridLeft + this.columns * CELL_SIZE + 9);
        SlmTheme.panel(graphics, gridPanelLeft, GRID_TOP - 6, gridPanelRight, this.gridBottom + 5);
        graphics.centeredText(this.font, this.title, this.width / 2, 7, 0xFFF1EEE9);
        int searchLeft = this.searchField.getX() - 5;
        int searchTop = this.searchField.getY() - 2;
        int searchRight = this.searchField.getX() + this.searchField.getWidth() + 5;
        int searchBottom = this.searchField.getY() + this.searchField.getHeight() + 2;
        graphics.fill(searchLeft, searchTop, searchRight, searchBottom, 0xB8121314);
        SlmTheme.border(graphics, searchLeft, searchTop, searchRight, searchBottom, this.searchField.isFocused() ? 0xFFD4A15D : 0x55413E3A);
        graphics.centeredText(
            this.font,
            Component.translatable("screen.smart_loot_manager.items.count", this.selectedIds.size(), this.allItems.size()),
            this.width / 2,
            this.gridBottom + 7,
            0xFFAAA6A0
        );

        RegisteredItem hovered = null;
        // The first item index shown is the scroll row times the number of columns.
        int firstIndex = this.scrollRow * this.columns;
        int visibleSlots = this.visibleRows * this.columns;
        // Clips drawing to the grid rectangle, so nothing paints outside it.
        graphics.enableScissor(this.gridLeft, GRID_TOP, this.gridLeft + this.columns * CELL_SIZE, this.gridBottom);
        for (int visibleIndex = 0; visibleIndex < visibleSlots; visibleIndex++) {
            int itemIndex = firstIndex + visibleIndex;
            if (itemIndex >= this.filteredItems.size()) {
                break;
            }

            RegisteredItem entry = this.filteredItems.get(itemIndex);
            int column = visibleIndex % this.columns;
            int row = visibleIndex / this.columns;
            int x = this.gridLeft + column * CELL_SIZE;
            int y = GRID_TOP + row * CELL_SIZE;
            boolean selected = this.selectedIds.contains(entry.id());
            // Hover is tested on the 20 pixel slot only, so the cursor over the 2 pixel gap shows
            // no highlight or tooltip.
            boolean hover = mouseX >= x && mouseX < x + 20 && mouseY >= y && mouseY < y + 20;

            int background = selected ? 0xA82A2117 : (hover ? 0xC21A1918 : 0x8A0F1011);
            graphics.fill(x, y, x + 20, y + 20, background);
            drawBorder(graphics, x, y, selected ? 0xFFD4A15D : (hover ? 0x80504C47 : 0x55413E3A));
            if (!entry.stack().isEmpty()) {
                graphics.item(entry.stack(), x + 2, y + 2);
            } else {
                // An item whose default stack is empty gets a dot instead of an icon.
                graphics.centeredText(this.font, "·", x + 10, y + 6, 0xFFAAA6A0);
            }
            if (selected) {
                // A small square in the slot's top-right corner marks a selected item.
                graphics.fill(x + 15, y + 2, x + 18, y + 5, 0xFFD4A15D);
            }
            if (hover) {
                hovered = entry;
            }
        }
        graphics.disableScissor();

        this.renderScrollbar(graphics);
        // Widgets are drawn after the grid so they sit on top of it. The tooltip is queued
        // afterwards for the next frame.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        if (hovered != null) {
            List<Component> tooltip = List.of(
                hovered.stack().getHoverName(),
                Component.literal(hovered.id()).withStyle(ChatFormatting.DARK_GRAY),
                Component.translatable(this.selectedIds.contains(hovered.id())
                    ? "screen.smart_loot_manager.items.selected"
                    : "screen.smart_loot_manager.items.not_selected"
                ).withStyle(ChatFormatting.GRAY)
            );
            graphics.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // The result is null whenever everything fits without scrolling, so no drag can start
        // then.
        ScrollbarMetrics scrollbar = this.scrollbarMetrics();
        if (button == 0 && scrollbar != null && scrollbar.contains(mouseX, mouseY)) {
            this.draggingScrollbar = true;
            // Grabbing the thumb keeps the offset at which it was grabbed. Clicking elsewhere on
            // the track centres the thumb on the cursor and jumps the scroll there at once.
            if (mouseY >= scrollbar.thumbY() && mouseY < scrollbar.thumbBottom()) {
                this.scrollbarDragOffset = mouseY - scrollbar.thumbY();
            } else {
                this.scrollbarDragOffset = scrollbar.thumbHeight() / 2.0;
                this.updateScrollbarFromMouse(mouseY);
            }
            return true;
        }
        if (button == 0) {
            RegisteredItem entry = this.itemAt(mouseX, mouseY);
            if (entry != null) {
                // `add` returns false if the id was already present, and then the id is removed
                // instead, so each click toggles the item.
                if (!this.selectedIds.add(entry.id())) {
                    this.selectedIds.remove(entry.id());
                }
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();
        int button = event.button();
        if (button == 0 && this.draggingScrollbar) {
            this.updateScrollbarFromMouse(mouseY);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        double mouseY = event.y();
        int button = event.button();
        if (button == 0 && this.draggingScrollbar) {
            // The final cursor position is applied on release before the drag ends.
            this.updateScrollbarFromMouse(mouseY);
            this.draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the vertical band of the grid is tested, so wheel movement at any x within those
        // rows scrolls the grid.
        if (mouseY >= GRID_TOP && mouseY < this.gridBottom) {
            // Moves exactly one row per event, whatever the wheel amount. A positive amount (wheel
            // up) decreases `scrollRow`.
            this.scrollRow -= (int) Math.signum(verticalAmount);
            this.clampScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    private void saveAndClose() {
        // An immutable copy, so later edits to `selectedIds` cannot reach what the callback
        // received.
        this.onDone.accept(Set.copyOf(this.selectedIds));
        this.onClose();
    }

    private void applyFilter(String query) {
        // Matching ignores surrounding spaces and letter case, and a blank query restores the full
        // list.
        String normalized = query.trim().toLowerCase(Locale.ROOT);
        this.filteredItems = normalized.isEmpty()
            ? this.allItems
            : this.allItems.stream().filter(item -> item.searchText().contains(normalized)).toList();
        // The row count changes with the filter, so the view returns to the top and any scrollbar
        // drag in progress is dropped.
        this.scrollRow = 0;
        this.draggingScrollbar = false;
    }

    private RegisteredItem itemAt(double mouseX, double mouseY) {
        if (mouseX < this.gridLeft || mouseX >= this.gridLeft + this.columns * CELL_SIZE || mouseY < GRID_TOP || mouseY >= this.gridBottom) {
            return null;
        }
        // Example: with gridLeft 20, a click at x 75 and y 100 lands in column 55/22 = 2 and row
        // 48/22 = 2. The full 22 pixel cell counts here, gap included.
        int column = (int) (mouseX - this.gridLeft) / CELL_SIZE;
        int row = (int) (mouseY - GRID_TOP) / CELL_SIZE;
        int itemIndex = this.scrollRow * this.columns + row * this.columns + column;
        return itemIndex >= 0 && itemIndex < this.filteredItems.size() ? this.filteredItems.get(itemIndex) : null;
    }

    private void clampScroll() {
        // Ceiling division. For example, 45 items in 20 columns is 3 rows, and with 7 visible rows
        // the largest scroll row is 0.
        int totalRows = (this.filteredItems.size() + this.columns - 1) / this.columns;
        int maximum = Math.max(0, totalRows - this.visibleRows);
        this.scrollRow = Math.max(0, Math.min(this.scrollRow, maximum));
        // With no room to scroll there is no scrollbar, so a drag in progress is ended.
        if (maximum == 0) {
            this.draggingScrollbar = false;
        }
    }

    private void renderScrollbar(GuiGraphicsExtractor graphics) {
        ScrollbarMetrics scrollbar = this.scrollbarMetrics();
        if (scrollbar == null) {
            return;
        }

        graphics.fill(scrollbar.x(), GRID_TOP, scrollbar.x() + SCROLLBAR_WIDTH, this.gridBottom, 0xA008090A);
        graphics.fill(scrollbar.x(), scrollbar.thumbY(), scrollbar.x() + SCROLLBAR_WIDTH, scrollbar.thumbBottom(), 0xFFD4A15D);
    }

    private ScrollbarMetrics scrollbarMetrics() {
        int totalRows = (this.filteredItems.size() + this.columns - 1) / this.columns;
        // This is not floored at zero; zero or less means no scrollbar, and the method returns
        // null.
        int maximumScroll = totalRows - this.visibleRows;
        if (maximumScroll <= 0) {
            return null;
        }

        int trackX = this.gridLeft + this.columns * CELL_SIZE + 3;
        int trackHeight = this.gridBottom - GRID_TOP;
        // The thumb's height is proportional to the share of rows visible, with a floor of 12
        // pixels. Example: 1000 items in 20 columns is 50 rows, and a 154 pixel track with 7
        // visible rows gives a thumb 154*7/50 = 21 pixels tall and 133 pixels of travel.
        int thumbHeight = Math.max(MIN_SCROLLBAR_THUMB_HEIGHT, (trackHeight * this.visibleRows) / totalRows);
        thumbHeight = Math.min(trackHeight, thumbHeight);
        int thumbTravel = trackHeight - thumbHeight;
        // Continuing the example, scroll row 20 of a maximum 43 places the thumb 133*20/43 ≈ 61.9,
        // rounded to 62 pixels down the track.
        int thumbY = GRID_TOP + (int) Math.round(thumbTravel * ((double) this.scrollRow / maximumScroll));
        return new ScrollbarMetrics(trackX, thumbY, thumbHeight, thumbTravel, maximumScroll);
    }

    private void updateScrollbarFromMouse(double mouseY) {
        ScrollbarMetrics scrollbar = this.scrollbarMetrics();
        if (scrollbar == null) {
            this.draggingScrollbar = false;
            return;
        }

        // Reverses the mapping in `scrollbarMetrics`: the thumb top is clamped to the track, then
        // turned back into a row. In the earlier example, a thumb 62 pixels down gives 62*43/133 ≈
        // 20.04, rounded to row 20.
        int wantedThumbY = (int) Math.round(mouseY - this.scrollbarDragOffset);
        int clampedThumbY = Math.max(GRID_TOP, Math.min(GRID_TOP + scrollbar.thumbTravel(), wantedThumbY));
        // Guards the division for the case where the thumb fills the whole track.
        int newScrollRow = scrollbar.thumbTravel() == 0
            ? 0
            : (int) Math.round((double) ((clampedThumbY - GRID_TOP) * scrollbar.maximumScroll()) / scrollbar.thumbTravel());
        // The row is only written when it changes, and it is clamped again as a last range check.
        if (newScrollRow != this.scrollRow) {
            this.scrollRow = newScrollRow;
            this.clampScroll();
        }
    }

    /**
     * Draws a 1 pixel outline around a 20 pixel slot with four thin fills.
     */
    private static void drawBorder(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x, y, x + 20, y + 1, color);
        graphics.fill(x, y + 19, x + 20, y + 20, color);
        graphics.fill(x, y, x + 1, y + 20, color);
        graphics.fill(x + 19, y, x + 20, y + 20, color);
    }

    private static List<RegisteredItem> loadRegisteredItems() {
        List<RegisteredItem> items = new ArrayList<>();
        // Builds one entry per item registry entry. The search text is the lowercased display name
        // followed by the id, so a query can match either one.
        for (Map.Entry<ResourceKey<Item>, Item> entry : BuiltInRegistries.ITEM.entrySet()) {
            Identifier location = entry.getKey().identifier();
            Item item = entry.getValue();
            String id = location.toString();
            // The display name is taken once, at load time, from the item's default stack.
            String displayName = item.getDefaultInstance().getHoverName().getString();
            items.add(new RegisteredItem(
                id,
                item,
                item.getDefaultInstance(),
                (displayName + " " + id).toLowerCase(Locale.ROOT),
                displayName
            ));
        }
        // Sorted by display name ignoring case. The id breaks ties between items that share a
        // name.
        items.sort(Comparator.comparing(RegisteredItem::displayName, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(RegisteredItem::id));
        return List.copyOf(items);
    }

    private record RegisteredItem(String id, Item item, ItemStack stack, String searchText, String displayName) {
    }

    private record ScrollbarMetrics(int x, int thumbY, int thumbHeight, int thumbTravel, int maximumScroll) {
        private int thumbBottom() {
            return this.thumbY + this.thumbHeight;
        }

        /**
         * The hit area spans the whole track height, which runs from GRID_TOP down by thumbTravel
         * plus thumbHeight to gridBottom. It is padded sideways by SCROLLBAR_HIT_PADDING.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x - SCROLLBAR_HIT_PADDING
                && mouseX < this.x + SCROLLBAR_WIDTH + SCROLLBAR_HIT_PADDING
                && mouseY >= GRID_TOP
                && mouseY < GRID_TOP + this.thumbTravel + this.thumbHeight;
        }
    }
}
