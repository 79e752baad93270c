// Stand-in for Minecraft's KeyMapping: a bound key's presses drive isDown and consumeClick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** The registered mappings, which alone receive key presses. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final Category category;
    private int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }
    public Category getCategory() { return category; }
    public void setKey(int key) { this.key = key; }
    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A key pressed or released on the keyboard. */
    public static void set(int key, boolean down) {
        if (key == InputConstants.UNKNOWN.getValue()) return;
        for (KeyMapping mapping : ALL) {
            if (mapping.key != key) continue;
            // Counts a click on each press of a released key, where Minecraft's set only updates
            // the held state and a separate click call counts presses.
            if (down && !mapping.down) mapping.clickCount++;
            mapping.down = down;
        }
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}
