// Stand-in for Minecraft's ServerPlayer: reach, the action bar, block use and breaking.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    private final String name;
    /** The client connected as this player, if any. */
    public Minecraft client;

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public ServerLevel level() { return (ServerLevel) level; }

    public NameAndId nameAndId() { return new NameAndId(getUUID(), name); }

    public boolean canInteractWithBlock(BlockPos pos, double slack) {
        // Reach is fixed at 4.5 and eye height at 1.62, where Minecraft reads the reach attribute
        // and the eye height of the current pose.
        double range = 4.5 + slack;
        return new AABB(pos).distanceToSqr(position().add(0, 1.62, 0)) < range * range;
    }

    public void sendOverlayMessage(Component message) {
        if (client != null) client.overlayMessage = message;
    }

    public InteractionResult useItemOn(BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, hit);
        if (result != InteractionResult.PASS) return result;
        BlockState state = level().getBlockState(hit.getBlockPos());
        return state.getBlock().useWithoutItem(state, level(), hit.getBlockPos(), this, hit);
    }

    public boolean destroyBlock(BlockPos pos) {
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level(), this, pos, level().getBlockState(pos), level().getBlockEntity(pos))) return false;
        level().removeBlock(pos);
        return true;
    }
}
