// Stand-in for Minecraft's Blocks: air and the hopper.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block HOPPER = new HopperBlock();
}
