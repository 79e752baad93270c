// Stand-in for Minecraft's EntityType (not served by any registry reached here).
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {}
