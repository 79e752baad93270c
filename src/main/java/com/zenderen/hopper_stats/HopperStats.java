package com.zenderen.hopper_stats;

import com.zenderen.hopper_stats.network.OpenDisplaySettingsPayload;
import com.zenderen.hopper_stats.network.RequestDisplaySettingsPayload;
import com.zenderen.hopper_stats.network.ToggleBreakdownPayload;
import com.zenderen.hopper_stats.network.ToggleTrackingPayload;
import com.zenderen.hopper_stats.network.UpdateDisplaySettingsPayload;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class HopperStats implements ModInitializer {
	// ── Auto-open suppression ──
	// Players whose next auto-open should be skipped, kept per player in a concurrent set.
	private static final Set<UUID> suppressNextOpen = Collections.newSetFromMap(new ConcurrentHashMap<>());

	/**
	 * Removes the flag while reading it, so each add skips at most one auto-open; repeated adds
	 * before a read still skip only one.
	 */
	public static boolean consumeSuppression(UUID playerUuid) {
		return suppressNextOpen.remove(playerUuid);
	}

	// ── Display → hopper position mapping ──
	// Allows O(1) lookup from display handle UUID to hopper block position.
	private static final Map<UUID, BlockPos> handlePositions = new ConcurrentHashMap<>();

	/**
	 * A later registration for the same display id replaces the earlier position.
	 */
	public static void registerHandle(UUID displayId, BlockPos hopperPos) {
		handlePositions.put(displayId, hopperPos);
	}

	public static void unregisterHandle(UUID displayId) {
		handlePositions.remove(displayId);
	}

	/** Returns true if the display id is registered to a hopper at another position. */
	public static boolean isOtherHopperHandle(UUID displayId, BlockPos hopperPos) {
		return !hopperPos.equals(handlePositions.getOrDefault(displayId, hopperPos));
	}

	/** Returns true if the position is loaded and within the player's block interaction range. */
	private static boolean canReach(ServerPlayer player, ServerLevel world, BlockPos pos) {
		// Unloaded positions are rejected before the range test; the 1.0 argument adds that much
		// slack to the player's normal block reach.
		return world.isLoaded(pos) && player.canInteractWithBlock(pos, 1.0);
	}

	/** Returns true if the player is a server operator. */
	private static boolean isOp(MinecraftServer server, ServerPlayer player) {
		return server.getPlayerList().isOp(player.nameAndId());
	}

	@Override
	public void onInitialize() {
		// ── Register payload types ──
		PayloadTypeRegistry.serverboundPlay().register(ToggleBreakdownPayload.TYPE, ToggleBreakdownPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(ToggleTrackingPayload.TYPE, ToggleTrackingPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(UpdateDisplaySettingsPayload.TYPE, UpdateDisplaySettingsPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(RequestDisplaySettingsPayload.TYPE, RequestDisplaySettingsPayload.CODEC);
		// The settings reply is registered clientbound so the server can send it; the other four
		// are received from clients.
		PayloadTypeRegistry.clientboundPlay().register(OpenDisplaySettingsPayload.TYPE, OpenDisplaySettingsPayload.CODEC);

		// ── Breakdown toggle: world-level ──
		ServerPlayNetworking.registerGlobalReceiver(ToggleBreakdownPayload.TYPE, (payload, context) ->
			context.server().execute(() -> {
				ServerLevel world = context.player().level();
				// The position comes from the client, so reach is checked before any block entity
				// is read.
				if (!canReach(context.player(), world, payload.pos())) return;
				BlockEntity be = world.getBlockEntity(payload.pos());
				// Breakdown can only be toggled on a hopper that is already tracking.
				if (be instanceof IHopperStats tracker && tracker.hs$isTracking()) {
					tracker.hs$toggleBreakdown(world, payload.pos());
				}
			})
		);

		// ── Tracking toggle: world-level ──
		ServerPlayNetworking.registerGlobalReceiver(ToggleTrackingPayload.TYPE, (payload, context) ->
			context.server().execute(() -> {
				ServerPlayer serverPlayer = context.player();
				ServerLevel world = serverPlayer.level();
				// An out-of-reach position yields null, so nothing is toggled, yet the suppression
				// below is still added.
				BlockEntity be = canReach(serverPlayer, world, payload.pos()) ? world.getBlockEntity(payload.pos()) : null;

				// Suppress the next auto-open for this player
				suppressNextOpen.add(serverPlayer.getUUID());

				if (be instanceof IHopperStats tracker) {
					boolean success = tracker.hs$toggleTracking(world, payload.pos(), payload.face(),
						serverPlayer.getUUID(), isOp(context.server(), serverPlayer));
					// False means the tracker refused the toggle on ownership grounds; otherwise
					// the message reflects the state after the toggle.
					String msg = !success
						? "[HopperStats] Only the owner (or an OP) can stop this tracker"
						: tracker.hs$isTracking()
							? "[HopperStats] Tracking started — hold key + right-click to stop & reset"
							: "[HopperStats] Tracking stopped";
					serverPlayer.sendOverlayMessage(Component.literal(msg));
				}
			})
		);

		// ── Display settings save (from client GUI) ──
		ServerPlayNetworking.registerGlobalReceiver(UpdateDisplaySettingsPayload.TYPE, (payload, context) ->
			context.server().execute(() -> {
				// Look up the hopper position from the UUID using the registered handles map
				BlockPos pos = handlePositions.get(payload.displayId());
				if (pos == null) return; // Handle no longer registered

				// The position comes from the server-side handle map, not from the payload, so the
				// client supplies only the display id.
				ServerPlayer serverPlayer = context.player();
				ServerLevel world = serverPlayer.level();
				BlockEntity be = world.getBlockEntity(pos);
				if (be instanceof IHopperStats tracker && tracker.hs$isTracking()) {
					Vec3 offset = new Vec3(payload.dx(), payload.dy(), payload.dz());
					// The owner or OP decision is made inside the tracker from the sender's UUID
					// and OP status.
					tracker.hs$applyDisplaySettings(world, pos, offset, payload.scale(), payload.facePlayer(),
					        payload.global(), serverPlayer.getUUID(), isOp(context.server(), serverPlayer));
				}
			})
		);

		// ── Open settings request (from client, triggered by keybind + right-click) ──
		ServerPlayNetworking.registerGlobalReceiver(RequestDisplaySettingsPayload.TYPE, (payload, context) ->
			context.server().execute(() -> {
				ServerPlayer serverPlayer = context.player();
				ServerLevel world = serverPlayer.level();
				BlockEntity be = canReach(serverPlayer, world, payload.pos()) ? world.getBlockEntity(payload.pos()) : null;

				// Suppress the next auto-open so the right-click doesn't double-open
				suppressNextOpen.add(serverPlayer.getUUID());

				// A display entity id is required because the screen is keyed on it, and a later
				// save finds the hopper only through that id in the handle map.
				if (be instanceof IHopperStats tracker && tracker.hs$isTracking() && tracker.hs$getDisplayEntityId() != null) {
					Vec3 offset = tracker.hs$getEffectiveDisplayOffset();
					ServerPlayNetworking.send(serverPlayer, new OpenDisplaySettingsPayload(
						tracker.hs$getDisplayEntityId(),
						offset.x, offset.y, offset.z,
						tracker.hs$getDisplayScale(),
						tracker.hs$getFacePlayer(),
						tracker.hs$isGlobal()
					));
				}
			})
		);

		// ── Auto-open suppression: the use that carried a key press ──
		// On the server a flagged use skips the block's own use, which would open the hopper's menu.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
			!world.isClientSide() && consumeSuppression(player.getUUID()) ? InteractionResult.SUCCESS : InteractionResult.PASS);

		// ── Cleanup: hopper broken ──
		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
			// Always returns true so breaking is never cancelled; only hoppers that are tracking
			// need cleanup.
			if (be instanceof IHopperStats tracker && tracker.hs$isTracking()) {
				tracker.hs$cleanup(world);
			}
			return true;
		});
	}
}
