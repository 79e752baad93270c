// Stand-in for Minecraft's Screen: a title and widgets laid out at a GUI size; nothing is rendered.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * addRenderableOnly is just addRenderableWidget here, unlike Minecraft, where such widgets are
 * only drawn and get no input.
 */
public abstract class Screen {
    private final Component title;
    public int width, height;
    protected final Font font = new Font();
    public final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected <T extends AbstractWidget> T addRenderableOnly(T widget) { return addRenderableWidget(widget); }

    public void onClose() { Minecraft.getInstance().setScreenAndShow(null); }

    public boolean isPauseScreen() { return true; }
}
