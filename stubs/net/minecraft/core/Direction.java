// Stand-in for Minecraft's Direction (not served by any registry reached here).
package net.minecraft.core;

/**
 * toYRot gives 0 for UP and DOWN in this stub, unlike Minecraft, which gives 270.
 */
public enum Direction {
    DOWN(0, -1, 0, 0), UP(0, 1, 0, 0), NORTH(0, 0, -1, 180), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 90), EAST(1, 0, 0, 270);

    private final int stepX, stepY, stepZ;
    private final float yRot;

    Direction(int stepX, int stepY, int stepZ, float yRot) {
        this.stepX = stepX; this.stepY = stepY; this.stepZ = stepZ; this.yRot = yRot;
    }

    public static Direction from3DDataValue(int value) { return values()[Math.abs(value % 6)]; }
    public int get3DDataValue() { return ordinal(); }
    public String getName() { return name().toLowerCase(); }
    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public float toYRot() { return yRot; }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }
}
