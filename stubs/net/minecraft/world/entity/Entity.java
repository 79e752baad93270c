// Stand-in for Minecraft's Entity: an id, a level, a position and a rotation.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    protected final Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;

    protected Entity(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    /**
     * Stores any value, NaN included, where Minecraft ignores non-finite rotations.
     */
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void discard() { level.entities.remove(uuid); }
}
