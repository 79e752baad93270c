// Stand-in for Minecraft's AbstractSliderButton: a click or drag at an x position sets its 0..1 value.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override
    public void onClick(double mouseX) {
        double old = value;
        value = Mth.clamp((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        if (value != old) applyValue();
        updateMessage();
    }

    public void onDrag(double mouseX) { onClick(mouseX); }

    protected abstract void updateMessage();
    protected abstract void applyValue();
}
