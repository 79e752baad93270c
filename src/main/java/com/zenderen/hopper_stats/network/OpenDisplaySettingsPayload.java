/*
 * A custom network payload that carries a display's UUID, an x/y/z position, a scale and two
 * flags, tagged with the "hopper_stats:open_display_settings" identifier. CODEC writes the fields
 * in a fixed order and rebuilds the record from them on the receiving side.
 */
package com.zenderen.hopper_stats.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenDisplaySettingsPayload(
        UUID displayId,
        double x, double y, double z,
        float scale,
        boolean facePlayer,
        boolean global
) implements CustomPacketPayload {
    public static final Type<OpenDisplaySettingsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("hopper_stats", "open_display_settings"));

    /**
     * The composite reads the values back in the order listed and passes them positionally to the
     * constructor, so this list must keep the same order as the record components. The wire layout
     * is 16 UUID bytes, three 8-byte doubles, a 4-byte float and two booleans.
     */
    public static final StreamCodec<ByteBuf, OpenDisplaySettingsPayload> CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, OpenDisplaySettingsPayload::displayId,
            ByteBufCodecs.DOUBLE, OpenDisplaySettingsPayload::x,
            ByteBufCodecs.DOUBLE, OpenDisplaySettingsPayload::y,
            ByteBufCodecs.DOUBLE, OpenDisplaySettingsPayload::z,
            ByteBufCodecs.FLOAT, OpenDisplaySettingsPayload::scale,
            ByteBufCodecs.BOOL, OpenDisplaySettingsPayload::facePlayer,
            ByteBufCodecs.BOOL, OpenDisplaySettingsPayload::global,
            OpenDisplaySettingsPayload::new
    );

    /**
     * Returning the shared TYPE lets the networking layer route the payload to whatever is
     * registered under this identifier.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
