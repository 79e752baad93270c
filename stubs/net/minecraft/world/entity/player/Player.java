// Stand-in for Minecraft's Player: the menu the player has open.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class Player extends Entity {
    /** The block entity whose menu is open, standing in for the menu itself; null when none is. */
    public BlockEntity containerMenu;

    protected Player(Level level) { super(level); }
}
