/*
 * A payload with the same wire layout as OpenDisplaySettingsPayload, namely a UUID, three doubles,
 * a float and two booleans, but sent under its own "hopper_stats:update_display_settings"
 * identifier. The double components are named dx, dy and dz here rather than x, y and z.
 */
package com.zenderen.hopper_stats.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record UpdateDisplaySettingsPayload(
        UUID displayId,
        double dx, double dy, double dz,
        float scale,
        boolean facePlayer,
        boolean global
) implements CustomPacketPayload {
    public static final Type<UpdateDisplaySettingsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("hopper_stats", "update_display_settings"));

    /**
     * The values decode in the listed order and feed the constructor positionally, so reordering
     * either this list or the record components without the other would silently swap fields of
     * the same type, such as dx and dy or facePlayer and global.
     */
    public static final StreamCodec<ByteBuf, UpdateDisplaySettingsPayload> CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, UpdateDisplaySettingsPayload::displayId,
            ByteBufCodecs.DOUBLE,  UpdateDisplaySettingsPayload::dx,
            ByteBufCodecs.DOUBLE,  UpdateDisplaySettingsPayload::dy,
            ByteBufCodecs.DOUBLE,  UpdateDisplaySettingsPayload::dz,
            ByteBufCodecs.FLOAT,   UpdateDisplaySettingsPayload::scale,
            ByteBufCodecs.BOOL,    UpdateDisplaySettingsPayload::facePlayer,
            ByteBufCodecs.BOOL,    UpdateDisplaySettingsPayload::global,
            UpdateDisplaySettingsPayload::new
    );

    /**
     * This identifier is what tells this payload apart from OpenDisplaySettingsPayload, since
     * their byte layouts are identical.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
