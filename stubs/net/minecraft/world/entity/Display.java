// Stand-in for Minecraft's Display: keeps what is set on it; nothing is rendered.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    private BillboardConstraints billboard = BillboardConstraints.FIXED;
    /**
     * Null until set, where Minecraft's display starts with the identity transformation.
     */
    private Transformation transformation;
    private float viewRange = 1.0f;

    protected Display(Level level) { super(level); }

    public BillboardConstraints getBillboardConstraints() { return billboard; }
    public void setBillboardConstraints(BillboardConstraints billboard) { this.billboard = billboard; }
    public Transformation getTransformation() { return transformation; }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    public void setViewRange(float viewRange) { this.viewRange = viewRange; }

    public enum BillboardConstraints { FIXED, VERTICAL, HORIZONTAL, CENTER }

    public static class TextDisplay extends Display {
        private Component text = Component.literal("");

        public TextDisplay(EntityType<TextDisplay> type, Level level) { super(level); }

        public Component getText() { return text; }
        public void setText(Component text) { this.text = text; }
    }
}
