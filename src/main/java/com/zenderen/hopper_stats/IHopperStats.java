/*
 * Declares the operations a hopper block entity offers for statistics tracking: toggling tracking
 * and its breakdown, cleanup, and reading or applying display settings such as offset, scale and
 * facing. Both methods that change ownership-sensitive state take the player's id and operator
 * flag.
 */
package com.zenderen.hopper_stats;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface IHopperStats {
    boolean hs$toggleTracking(Level level, BlockPos pos, Direction face, UUID playerId, boolean isOp);
    boolean hs$isTracking();
    void hs$cleanup(Level level);
    void hs$toggleBreakdown(Level level, BlockPos pos);

    boolean hs$applyDisplaySettings(Level level, BlockPos pos, Vec3 offset, float scale, boolean facePlayer, boolean global, UUID playerId, boolean isOp);

    Vec3 hs$getEffectiveDisplayOffset();
    float hs$getDisplayScale();
    boolean hs$getFacePlayer();
    UUID hs$getDisplayEntityId();
    boolean hs$isGlobal();
    UUID hs$getOwnerUUID();
}
