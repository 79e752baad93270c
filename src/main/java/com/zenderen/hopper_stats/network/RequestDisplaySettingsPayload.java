/*
 * A one-field payload that carries a block position, tagged with the
 * "hopper_stats:request_display_settings" identifier. It is encoded with the vanilla BlockPos
 * stream codec.
 */
package com.zenderen.hopper_stats.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RequestDisplaySettingsPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<RequestDisplaySettingsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("hopper_stats", "request_display_settings"));

    /**
     * With a single field, the composite simply wraps BlockPos.STREAM_CODEC and builds the record
     * from the decoded position.
     */
    public static final StreamCodec<ByteBuf, RequestDisplaySettingsPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, RequestDisplaySettingsPayload::pos,
            RequestDisplaySettingsPayload::new
    );

    /**
     * Both sides match payloads by this identifier, so it must stay the same as the one in TYPE.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
