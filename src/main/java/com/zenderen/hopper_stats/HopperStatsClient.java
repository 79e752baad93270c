/*
 * Registers three key mappings on the client and turns their presses into serverbound requests
 * about the hopper the player is aiming at. The breakdown key is polled at the end of each client
 * tick, and every queued click on a targeted hopper sends one breakdown toggle. The track and
 * settings keys are read while the player uses a block, so holding one and right-clicking a hopper
 * sends a tracking toggle or a settings request. When the server answers with a settings payload,
 * the settings screen is opened on the client thread with the received offset, scale and flags.
 */
package com.zenderen.hopper_stats;

import com.zenderen.hopper_stats.client.DisplaySettingsScreen;
import com.zenderen.hopper_stats.network.OpenDisplaySettingsPayload;
import com.zenderen.hopper_stats.network.RequestDisplaySettingsPayload;
import com.zenderen.hopper_stats.network.ToggleBreakdownPayload;
import com.zenderen.hopper_stats.network.ToggleTrackingPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class HopperStatsClient implements ClientModInitializer {
	private static KeyMapping toggleBreakdownKey;
	private static KeyMapping trackKey;
	private static KeyMapping openSettingsKey;

	/**
	 * The null check covers calls made before onInitializeClient has assigned the mapping, which
	 * then read as not held.
	 */
	public static boolean isTrackKeyDown() {
		return trackKey != null && trackKey.isDown();
	}

	public static boolean isOpenSettingsKeyDown() {
		return openSettingsKey != null && openSettingsKey.isDown();
	}

	@Override
	public void onInitializeClient() {
		KeyMapping.Category hopperCategory = KeyMapping.Category.register(
			Identifier.fromNamespaceAndPath("hopper_stats", "hopper_stats"));
		toggleBreakdownKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.hopper_stats.toggle_breakdown",
			InputConstants.KEY_0,
			hopperCategory
		));
		// Starts with no key bound, so it is never held until the player assigns one in the
		// controls menu; the settings key below works the same way.
		trackKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.hopper_stats.track",
			InputConstants.UNKNOWN.getValue(),
			hopperCategory
		));
		openSettingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
			"key.hopper_stats.open_settings",
			InputConstants.UNKNOWN.getValue(),
			hopperCategory
		));

		// ── Open display settings GUI (received from server) ──
		ClientPlayNetworking.registerGlobalReceiver(OpenDisplaySettingsPayload.TYPE, (payload, context) ->
			context.client().execute(() ->
				context.client().setScreenAndShow(new DisplaySettingsScreen(
					payload.displayId(),
					new Vec3(payload.x(), payload.y(), payload.z()),
					payload.scale(),
					payload.facePlayer(),
					payload.global()
				))
			)
		);

		// ── Tick: handle keybinds ──
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Breakdown toggle
			while (toggleBreakdownKey.consumeClick()) {
				// The hopper check uses the client's copy of the level; a click aimed at anything
				// else is consumed and dropped without sending.
				if (client.hitResult instanceof BlockHitResult bhr
					&& bhr.getType() == HitResult.Type.BLOCK
					&& client.level != null
					&& client.level.getBlockState(bhr.getBlockPos()).getBlock() instanceof HopperBlock) {
					ClientPlayNetworking.send(new ToggleBreakdownPayload(bhr.getBlockPos()));
				}
			}
		});

		// ── Interactions ──
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// The server side of this callback always passes, leaving key handling to the client.
			if (!world.isClientSide()) return InteractionResult.PASS;
			if (hitResult instanceof BlockHitResult bhr) {
				if (!(world.getBlockState(bhr.getBlockPos()).getBlock() instanceof HopperBlock)) return InteractionResult.PASS;

				// Open settings (keybind + right-click)
				if (isOpenSettingsKeyDown()) {
					// The settings key is checked before the track key, so holding both sends only
					// a settings request and never toggles tracking.
					ClientPlayNetworking.send(new RequestDisplaySettingsPayload(bhr.getBlockPos()));
					// Returning SUCCESS stops further handling of this use, so the hopper's own
					// use does not run on this click.
					return InteractionResult.SUCCESS;
				}

				// Toggle tracking
				if (isTrackKeyDown()) {
					// The clicked face goes with the position so the server knows which side of
					// the hopper was hit.
					ClientPlayNetworking.send(new ToggleTrackingPayload(bhr.getBlockPos(), bhr.getDirection()));
					return InteractionResult.SUCCESS;
				}
			}
			return InteractionResult.PASS;
		});

	}
}
