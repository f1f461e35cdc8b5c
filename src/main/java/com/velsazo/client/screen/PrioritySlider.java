/*
 * Slider that shows an integer from 0 to 100, while the base slider stores a fraction from 0 to 1.
 * Each change from the user relabels it as "label: value" and passes the new integer to the
 * callback, whereas setValue only moves the slider and relabels it.
 */
package com.velsazo.client.screen;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

final class PrioritySlider extends AbstractSliderButton {
    private final Component label;
    private final IntConsumer onValueChanged;

    PrioritySlider(
            int x,
            int y,
            int width,
            int height,
            Component label,
            int value,
            IntConsumer onValueChanged
    ) {
        super(x, y, width, height, label, toSliderValue(value));
        this.label = label;
        this.onValueChanged = onValueChanged;
        this.updateMessage();
    }

    int value() {
        // Rounds the fraction back to an integer; for example, 0.456 gives 46.
        return (int) Math.round(this.value * 100.0);
    }

    void setValue(int value) {
        this.value = toSliderValue(value);
        this.updateMessage();
    }

    @Override
    protected void updateMessage() {
        this.setMessage(this.label.copy().append(": ").append(Integer.toString(this.value())));
    }

    @Override
    protected void applyValue() {
        this.updateMessage();
        this.onValueChanged.accept(this.value());
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int centerY = this.getY() + this.height / 2;
        int knobWidth = 5;
        // The knob travels across the width minus its own 5 px, so at width 105 and value 0.5 it
        // sits 50 px from the left. The filled track ends at the knob's center.
        int knobX = this.getX() + Math.round((this.width - knobWidth) * (float) this.value);
        graphics.fill(this.getX(), centerY - 2, this.getX() + this.width, centerY + 2, 0xB0504C47);
        graphics.fill(this.getX(), centerY - 2, knobX + knobWidth / 2, centerY + 2, 0x805F4528);
        graphics.fill(knobX, this.getY(), knobX + knobWidth, this.getY() + this.height,
                this.isHoveredOrFocused() ? 0xFFD4A15D : 0xFF9A7445);
    }

    /**
     * Clamps to 0 to 100 before scaling, so 150 becomes 1.0 and -5 becomes 0.0.
     */
    private static double toSliderValue(int value) {
        return Math.max(0, Math.min(100, value)) / 100.0;
    }
}
