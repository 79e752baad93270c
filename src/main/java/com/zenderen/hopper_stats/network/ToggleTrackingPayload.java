/*
 * A payload holding a block position and a face, sent under the "hopper_stats:toggle_tracking"
 * identifier. The position uses the vanilla BlockPos codec, and the face is packed into one byte
 * by a private direction codec.
 */
package com.zenderen.hopper_stats.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Toggles tracking for the block at the given position and face. */
public record ToggleTrackingPayload(BlockPos pos, Direction face) implements CustomPacketPayload {
    public static final Type<ToggleTrackingPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("hopper_stats", "toggle_tracking"));

    /**
     * The face is sent as its 3D data value in a single byte and decoded through
     * Byte.toUnsignedInt, so the byte is never read as negative. For example, a face whose data
     * value is 5 is written as byte 5 and read back as int 5 before from3DDataValue.
     */
    private static final StreamCodec<ByteBuf, Direction> DIRECTION_CODEC =
            ByteBufCodecs.BYTE.map(b -> Direction.from3DDataValue(Byte.toUnsignedInt(b)), d -> (byte) d.get3DDataValue());

    /**
     * The direction field comes second, so the decoder must read the position first.
     */
    public static final StreamCodec<ByteBuf, ToggleTrackingPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ToggleTrackingPayload::pos,
            DIRECTION_CODEC, ToggleTrackingPayload::face,
            ToggleTrackingPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
