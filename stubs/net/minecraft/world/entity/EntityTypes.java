// Stand-in for Minecraft's EntityTypes: the text display only.
package net.minecraft.world.entity;

public final class EntityTypes {
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = new EntityType<>();
}
