/*
 * A payload holding only a block position, sent under the "hopper_stats:toggle_breakdown"
 * identifier. It is encoded through the vanilla BlockPos stream codec.
 */
package com.zenderen.hopper_stats.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Toggles the breakdown for the block at the given position. */
public record ToggleBreakdownPayload(BlockPos pos) implements CustomPacketPayload {
    /**
     * Any handler for this payload has to be registered against this exact namespace and path.
     */
    public static final Type<ToggleBreakdownPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("hopper_stats", "toggle_breakdown"));

    /**
     * The composite encodes the position alone and passes the decoded BlockPos straight to the
     * record constructor.
     */
    public static final StreamCodec<ByteBuf, ToggleBreakdownPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ToggleBreakdownPayload::pos,
            ToggleBreakdownPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
