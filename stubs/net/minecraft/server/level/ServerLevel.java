// Stand-in for Minecraft's ServerLevel: a tick advances game time and ticks each hopper.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false, new HashMap<>());
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /**
     * Only game time and hoppers advance here; Minecraft's tick also runs entities and the other
     * block entities.
     */
    public void tick() {
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be instanceof HopperBlockEntity hopper) HopperBlockEntity.pushItemsTick(this, hopper.getBlockPos(), hopper.getBlockState(), hopper);
        }
    }
}
