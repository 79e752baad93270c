/*
 * Adds per-hopper throughput tracking to HopperBlockEntity and shows the result in a floating text
 * display entity. Injections around the eject call and the suck call inside tryMoveItems copy a
 * hopper's slots before the call and compare them after it. Any drop in a slot's count is added to
 * a per-item total and a grand total. Each change rebuilds the display text as rates per hour. The
 * state is saved and loaded with the block entity, and display entity UUIDs are registered with
 * HopperStats so that no other hopper adopts them.
 */
package com.zenderen.hopper_stats.mixin;

import com.zenderen.hopper_stats.HopperStats;
import com.zenderen.hopper_stats.IHopperStats;
import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Each HopperBlockEntity gets these fields; the static injectors reach them by casting the hopper
 * argument to this mixin type.
 */
@Mixin(HopperBlockEntity.class)
public abstract class HopperBlockEntityMixin implements IHopperStats {

    /**
     * Stores the per-item counts as one map from registry-key string to long.
     */
    private static final Codec<Map<String, Long>> ITEM_MAP_CODEC =
        Codec.unboundedMap(Codec.STRING, Codec.LONG);

    @Unique private boolean hs$tracking = false;
    @Unique private boolean hs$showBreakdown = true;
    @Unique private long hs$totalItems = 0;
    /**
     * A value of -1 means counting has not started; the after-move injectors set it lazily on the
     * first credited move.
     */
    @Unique private long hs$startTick = -1L;
    @Unique private UUID hs$displayEntityId = null;
    /**
     * Sets the side used for automatic display placement and, when the display doesn't face the
     * player, its yaw.
     */
    @Unique private Direction hs$displayFace = Direction.UP;

    // Customization
    @Unique private Vec3 hs$displayOffset = null;       // null = auto (face-adjacent)
    @Unique private float hs$displayScale = 1.0f;
    @Unique private boolean hs$facePlayer = true;       // true = BillboardConstraints.CENTER
    @Unique private UUID hs$ownerUUID = null;           // null = no owner
    @Unique private boolean hs$global = true;            // true = anyone may control

    /**
     * Maps each item registry key to the number of that item that has left the hopper; the
     * breakdown re-sorts entries by count, so insertion order only matters for ties.
     */
    @Unique private final Map<String, Long> hs$itemCounts = new LinkedHashMap<>();

    /**
     * The snapshots live only between a before-injection and its matching after-injection within
     * one tryMoveItems call, and are nulled once credited.
     */
    @Unique private ItemStack[] hs$ejectSnapshot = null;
    @Unique private ItemStack[] hs$suckSnapshot = null;

    @Override
    public boolean hs$isTracking() { return hs$tracking; }

    @Override
    public void hs$toggleBreakdown(Level level, BlockPos pos) {
        hs$showBreakdown = !hs$showBreakdown;
        hs$updateDisplay(level, pos);
    }

    // -------------------------------------------------------------------------
    // NBT persistence
    // -------------------------------------------------------------------------

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void hs$saveData(ValueOutput output, CallbackInfo ci) {
        // Each key is prefixed with hs_ so it does not clash with the hopper's own saved keys.
        output.putBoolean("hs_tracking", hs$tracking);
        output.putBoolean("hs_show_breakdown", hs$showBreakdown);
        output.putLong("hs_total_items", hs$totalItems);
        output.putLong("hs_start_tick", hs$startTick);

        // The UUIDs are written only when present; on load an absent key leaves the field as it
        // is.
        if (hs$displayEntityId != null) {
            output.putString("hs_display_uuid", hs$displayEntityId.toString());
        }
        output.putString("hs_display_face", hs$displayFace.getName());

        // Customization
        output.putBoolean("hs_has_display_offset", hs$displayOffset != null);
        // The explicit flag lets a deliberate offset of (0,0,0) be told apart from automatic
        // placement, which is saved as no offset at all.
        if (hs$displayOffset != null) {
            output.putDouble("hs_display_offset_x", hs$displayOffset.x);
            output.putDouble("hs_display_offset_y", hs$displayOffset.y);
            output.putDouble("hs_display_offset_z", hs$displayOffset.z);
        }
        output.putFloat("hs_display_scale", hs$displayScale);
        output.putBoolean("hs_face_player", hs$facePlayer);
        if (hs$ownerUUID != null) {
            output.putString("hs_owner_uuid", hs$ownerUUID.toString());
        }
        output.putBoolean("hs_global", hs$global);

        // An empty map is not stored, and on load the existing map is replaced only when the key
        // is present.
        if (!hs$itemCounts.isEmpty()) {
            output.store("hs_item_counts", ITEM_MAP_CODEC, hs$itemCounts);
        }
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void hs$loadData(ValueInput input, CallbackInfo ci) {
        hs$tracking = input.getBooleanOr("hs_tracking", false);
        hs$showBreakdown = input.getBooleanOr("hs_show_breakdown", true);
        hs$totalItems = input.getLongOr("hs_total_items", 0L);
        hs$startTick = input.getLongOr("hs_start_tick", -1L);

        // Restored UUIDs are parsed back from their string form; the display face falls back to
        // the current value if the name does not resolve to a Direction.
        input.getString("hs_display_uuid").ifPresent(s -> hs$displayEntityId = UUID.fromString(s));
        input.getString("hs_display_face").ifPresent(s -> {
            Direction d = Direction.byName(s);
            if (d != null) hs$displayFace = d;
        });

        // Customization
        if (input.getBooleanOr("hs_has_display_offset", false)) {
            hs$displayOffset = new Vec3(
                input.getDoubleOr("hs_display_offset_x", 0),
                input.getDoubleOr("hs_display_offset_y", 0),
                input.getDoubleOr("hs_display_offset_z", 0)
            );
        }
        hs$displayScale = input.getFloatOr("hs_display_scale", 1.0f);
        hs$facePlayer = input.getBooleanOr("hs_face_player", true);
        input.getString("hs_owner_uuid").ifPresent(s -> hs$ownerUUID = UUID.fromString(s));
        hs$global = input.getBooleanOr("hs_global", true);

        input.read("hs_item_counts", ITEM_MAP_CODEC).ifPresent(map -> {
            hs$itemCounts.clear();
            hs$itemCounts.putAll(map);
        });

        // Re-registering the loaded display UUID keeps other hoppers' adoption search from
        // claiming this hopper's display after a reload.
        if (hs$displayEntityId != null) {
            HopperStats.registerHandle(hs$displayEntityId,
                ((HopperBlockEntity) (Object) this).getBlockPos());
        }
    }

    // -------------------------------------------------------------------------
    // Item tracking
    // -------------------------------------------------------------------------

    @Inject(
        method = "tryMoveItems",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/level/block/entity/HopperBlockEntity;ejectItems(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/HopperBlockEntity;)Z")
    )
    private static void hs$beforeEjectInvoke(
        Level level, BlockPos pos, BlockState state,
        HopperBlockEntity hopper, BooleanSupplier suck,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // The cast reaches the injected fields of the hopper passed to the static tryMoveItems;
        // untracked hoppers skip the copy entirely.
        HopperBlockEntityMixin self = (HopperBlockEntityMixin)(Object) hopper;
        if (!self.hs$tracking) return;

        int size = hopper.getContainerSize();
        // Each stack is copied because the eject step mutates the live stacks, and an uncopied
        // reference would compare equal to itself afterwards.
        self.hs$ejectSnapshot = new ItemStack[size];
        for (int i = 0; i < size; i++) {
            self.hs$ejectSnapshot[i] = hopper.getItem(i).copy();
        }
    }

    @Inject(
        method = "tryMoveItems",
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/world/level/block/entity/HopperBlockEntity;ejectItems(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/HopperBlockEntity;)Z",
                 shift = At.Shift.AFTER)
    )
    private static void hs$afterEjectInvoke(
        Level level, BlockPos pos, BlockState state,
        HopperBlockEntity hopper, BooleanSupplier suck,
        CallbackInfoReturnable<Boolean> cir
    ) {
        HopperBlockEntityMixin self = (HopperBlockEntityMixin)(Object) hopper;
        // A null snapshot means the before-injection did not run for this call, so there is
        // nothing to compare.
        if (!self.hs$tracking || self.hs$ejectSnapshot == null) return;

        // This covers a negative start tick, such as a tracked hopper loaded without a saved start
        // value.
        if (self.hs$startTick < 0) {
            self.hs$startTick = level.getGameTime();
        }

        self.hs$creditDrops(level, pos, self.hs$ejectSnapshot);
        self.hs$ejectSnapshot = null;
    }

    @Inject(
        method = "tryMoveItems",
        at = @At(value = "INVOKE",
                 target = "Ljava/util/function/BooleanSupplier;getAsBoolean()Z")
    )
    private static void hs$beforeSuckInvoke(
        Level level, BlockPos pos, BlockState state,
        HopperBlockEntity hopper, BooleanSupplier suck,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // Sucking pulls from the block above, so the losses belong to that hopper if it is
        // tracked, not to the hopper doing the sucking.
        BlockEntity be = level.getBlockEntity(pos.above());
        if (!(be instanceof HopperBlockEntity sourceHopper)) return;

        HopperBlockEntityMixin sourceTracked = (HopperBlockEntityMixin)(Object) sourceHopper;
        if (!sourceTracked.hs$tracking) return;

        int size = sourceHopper.getContainerSize();
        sourceTracked.hs$suckSnapshot = new ItemStack[size];
        for (int i = 0; i < size; i++) {
            sourceTracked.hs$suckSnapshot[i] = sourceHopper.getItem(i).copy();
        }
    }

    @Inject(
        method = "tryMoveItems",
        at = @At(value = "INVOKE",
                 target = "Ljava/util/function/BooleanSupplier;getAsBoolean()Z",
                 shift = At.Shift.AFTER)
    )
    private static void hs$afterSuckInvoke(
        Level level, BlockPos pos, BlockState state,
        HopperBlockEntity hopper, BooleanSupplier suck,
        CallbackInfoReturnable<Boolean> cir
    ) {
        BlockEntity be = level.getBlockEntity(pos.above());
        if (!(be instanceof HopperBlockEntity sourceHopper)) return;

        HopperBlockEntityMixin sourceTracked = (HopperBlockEntityMixin)(Object) sourceHopper;
        if (!sourceTracked.hs$tracking || sourceTracked.hs$suckSnapshot == null) return;

        // The source position is passed so that the display refresh and its entity lookup use the
        // upper hopper's block.
        BlockPos sourcePos = pos.above();
        if (sourceTracked.hs$startTick < 0) {
            sourceTracked.hs$startTick = level.getGameTime();
        }

        sourceTracked.hs$creditDrops(level, sourcePos, sourceTracked.hs$suckSnapshot);
        sourceTracked.hs$suckSnapshot = null;
    }

    /**
     * Compares this hopper's slots with a snapshot taken just before a move, and refreshes the
     * display when anything left.
     */
    @Unique
    private void hs$creditDrops(Level level, BlockPos pos, ItemStack[] snapshot) {
        HopperBlockEntity hopper = (HopperBlockEntity)(Object) this;
        int size = hopper.getContainerSize();
        boolean anyChange = false;
        for (int i = 0; i < size; i++) {
            ItemStack before = snapshot[i];
            ItemStack after = hopper.getItem(i);

            // Counts are compared slot by slot: a slot going from 10 to 7 credits 3 of the
            // snapshot item, while gains from incoming items are ignored.
            int beforeCount = before.isEmpty() ? 0 : before.getCount();
            int afterCount = after.isEmpty() ? 0 : after.getCount();

            if (beforeCount > afterCount && !before.isEmpty()) {
                int lost = beforeCount - afterCount;
                // The item type comes from the snapshot, because an emptied slot no longer holds
                // it.
                String key = BuiltInRegistries.ITEM.getKey(before.getItem()).toString();
                hs$itemCounts.merge(key, (long) lost, Long::sum);
                hs$totalItems += lost;
                anyChange = true;
            }
        }

        if (anyChange) {
            hs$updateDisplay(level, pos);
        }
    }

    // -------------------------------------------------------------------------
    // Display
    // -------------------------------------------------------------------------

    @Unique
    private void hs$updateDisplay(Level level, BlockPos pos) {
        // Rates use game ticks, and 72000 ticks is one hour at 20 ticks per second; 500 items over
        // 6000 ticks gives 500/6000*72000 = 6000 items/hr.
        long ticksElapsed = level.getGameTime() - hs$startTick;
        // A zero or negative elapsed time, such as an update in the same tick counting started, is
        // skipped to avoid dividing by zero.
        if (ticksElapsed <= 0) return;

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%.0f items/hr  |  %d total",
            (double) hs$totalItems / ticksElapsed * 72000, hs$totalItems));

        if (hs$showBreakdown) {
            // Only the 16 items with the highest counts are listed, largest first.
            hs$itemCounts.entrySet().stream()
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .limit(16)
                .forEach(entry -> {
                    String registryKey = entry.getKey();
                    long count = entry.getValue();
                    double rate = (double) count / ticksElapsed * 72000;

                    // The namespace is dropped and each underscore-separated word is capitalised,
                    // so "minecraft:iron_ingot" becomes "Iron Ingot".
                    String path = registryKey.contains(":") ? registryKey.split(":")[1] : registryKey;
                    String displayName = Arrays.stream(path.split("_"))
                        .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
                        .collect(Collectors.joining(" "));

                    // Each breakdown line starts with a section-sign formatting code ahead of the
                    // item's hourly rate and total.
                    sb.append(String.format("\n§b%.0f %s/hr  |  %d", rate, displayName, count));
                });
        }

        Display.TextDisplay display = hs$getOrCreateDisplay(level, pos);
        if (display != null) {
            display.setText(Component.literal(sb.toString()));
        }
    }

    @Unique
    private Display.TextDisplay hs$getOrCreateDisplay(Level level, BlockPos pos) {
        // The stored UUID is tried first; if that entity is not loaded or is not a text display,
        // the code falls through to adopting or spawning one.
        if (hs$displayEntityId != null) {
            Entity entity = level.getEntity(hs$displayEntityId);
            if (entity instanceof Display.TextDisplay td) return td;
        }

        // This adopts a text display in the block space directly above the hopper, widened by
        // 0.5, instead of spawning a duplicate, unless another hopper's display is registered there.
        List<Display.TextDisplay> nearby = level.getEntitiesOfClass(
            Display.TextDisplay.class,
            new AABB(pos).inflate(0.5).move(0, 1, 0),
            td -> !HopperStats.isOtherHopperHandle(td.getUUID(), pos)
        );

        // Only the first match is adopted, and its UUID is stored and registered so that later
        // updates find it directly.
        if (!nearby.isEmpty()) {
            hs$displayEntityId = nearby.get(0).getUUID();
            HopperStats.registerHandle(hs$displayEntityId, pos);
            return nearby.get(0);
        }

        Display.TextDisplay td = new Display.TextDisplay(EntityTypes.TEXT_DISPLAY, level);

        // An explicit offset is measured from the block centre; otherwise the display sits 0.9
        // blocks out along the chosen face, so UP puts it at y + 1.4.
        if (hs$displayOffset != null) {
            td.setPos(pos.getX() + 0.5 + hs$displayOffset.x,
                      pos.getY() + 0.5 + hs$displayOffset.y,
                      pos.getZ() + 0.5 + hs$displayOffset.z);
        } else {
            double reach = 0.9;
            td.setPos(
                pos.getX() + 0.5 + hs$displayFace.getStepX() * reach,
                pos.getY() + 0.5 + hs$displayFace.getStepY() * reach,
                pos.getZ() + 0.5 + hs$displayFace.getStepZ() * reach
            );
        }

        hs$applyBillboardAndScale(td);
        // The display is spawned with placeholder text until the first credited move replaces it.
        td.setViewRange(0.25f);
        td.setText(Component.literal("Counting..."));
        level.addFreshEntity(td);

        hs$displayEntityId = td.getUUID();
        HopperStats.registerHandle(hs$displayEntityId, pos);
        return td;
    }

    @Unique
    private void hs$applyBillboardAndScale(Display.TextDisplay td) {
        // CENTER makes the text turn to face each viewer; FIXED keeps the yaw set below.
        td.setBillboardConstraints(hs$facePlayer
            ? Display.BillboardConstraints.CENTER
            : Display.BillboardConstraints.FIXED);

        if (!hs$facePlayer) {
            // UP and DOWN are replaced with SOUTH so the yaw comes from a horizontal direction.
            Direction face = (hs$displayFace == Direction.UP || hs$displayFace == Direction.DOWN)
                ? Direction.SOUTH : hs$displayFace;
            td.setYRot(face.toYRot());
            td.setXRot(0);
        }

        // Only a uniform scale is applied, with no translation and identity rotations on both
        // sides.
        td.setTransformation(new Transformation(
            new Vector3f(0, 0, 0),
            new Quaternionf(),
            new Vector3f(hs$displayScale, hs$displayScale, hs$displayScale),
            new Quaternionf()
        ));
    }

    // -------------------------------------------------------------------------
    // IHopperStats customization methods
    // -------------------------------------------------------------------------

    @Override
    public boolean hs$applyDisplaySettings(Level level, BlockPos pos, Vec3 offset, float scale, boolean facePlayer, boolean global, UUID playerId, boolean isOp) {
        // Settings are refused when tracking is off or the caller lacks control, and the method
        // returns false so the caller can report it.
        if (!hs$tracking) return false;
        if (!hs$canControl(playerId, isOp)) return false;

        hs$displayOffset = offset;
        // Scale is clamped to 0.1–5, so a requested 8 becomes 5.
        hs$displayScale = Mth.clamp(scale, 0.1f, 5.0f);
        hs$facePlayer = facePlayer;
        hs$global = global;

        Display.TextDisplay display = hs$getOrCreateDisplay(level, pos);
        // The display is moved at once, because the auto-position logic only runs when a new
        // display is spawned.
        display.setPos(pos.getX() + 0.5 + offset.x, pos.getY() + 0.5 + offset.y, pos.getZ() + 0.5 + offset.z);
        hs$applyBillboardAndScale(display);
        ((HopperBlockEntity)(Object) this).setChanged();
        return true;
    }

    @Unique
    private boolean hs$canControl(UUID playerId, boolean isOp) {
        // Global mode: anyone can control
        if (hs$global) return true;
        // Local mode: owner or op
        if (isOp) return true;
        // With global off and no owner recorded, only operators pass.
        return hs$ownerUUID != null && hs$ownerUUID.equals(playerId);
    }

    @Override
    public boolean hs$isGlobal() { return hs$global; }

    @Override
    public UUID hs$getOwnerUUID() { return hs$ownerUUID; }

    @Override
    public Vec3 hs$getEffectiveDisplayOffset() {
        // This mirrors the placement in hs$getOrCreateDisplay, but relative to the block centre.
        if (hs$displayOffset != null) return hs$displayOffset;
        double reach = 0.9;
        return new Vec3(
            hs$displayFace.getStepX() * reach,
            hs$displayFace.getStepY() * reach,
            hs$displayFace.getStepZ() * reach
        );
    }

    @Override
    public float hs$getDisplayScale() { return hs$displayScale; }

    @Override
    public boolean hs$getFacePlayer() { return hs$facePlayer; }

    @Override
    public UUID hs$getDisplayEntityId() { return hs$displayEntityId; }

    // -------------------------------------------------------------------------
    // IHopperStats toggle/cleanup
    // -------------------------------------------------------------------------

    @Override
    public boolean hs$toggleTracking(Level level, BlockPos pos, Direction face, UUID playerId, boolean isOp) {
        // If turning off (stopping), check control
        if (hs$tracking && !hs$canControl(playerId, isOp)) return false;

        // Turning tracking on needs no permission and makes the caller the owner; turning it off
        // needs control and resets every field to its initial value.
        hs$tracking = !hs$tracking;
        if (!hs$tracking) {
            hs$killDisplay(level);
            hs$totalItems = 0;
            hs$startTick = -1;
            hs$showBreakdown = true;
            hs$displayFace = Direction.UP;
            hs$displayOffset = null;
            hs$displayScale = 1.0f;
            hs$facePlayer = true;
            hs$ownerUUID = null;
            hs$global = true;
            hs$itemCounts.clear();
            hs$ejectSnapshot = null;
            hs$suckSnapshot = null;
        } else {
            hs$displayFace = face;
            // The clock starts at enable time, so the rate covers the idle time before the first
            // item moves.
            hs$startTick = level.getGameTime();
            hs$ownerUUID = playerId;
            hs$global = true;
        }
        ((HopperBlockEntity)(Object) this).setChanged();
        return true;
    }

    @Unique
    private void hs$killDisplay(Level level) {
        if (hs$displayEntityId != null) {
            Entity entity = level.getEntity(hs$displayEntityId);
            // The entity may not be loaded, but the handle is unregistered and the UUID cleared
            // anyway, so a later enable spawns or adopts a fresh display.
            if (entity != null) entity.discard();
            HopperStats.unregisterHandle(hs$displayEntityId);
            hs$displayEntityId = null;
        }
    }

    @Override
    public void hs$cleanup(Level level) {
        hs$killDisplay(level);
        hs$tracking = false;
        hs$showBreakdown = true;
        hs$totalItems = 0;
        hs$startTick = -1;
        hs$displayFace = Direction.UP;
        hs$displayOffset = null;
        hs$displayScale = 1.0f;
        hs$facePlayer = true;
        hs$ownerUUID = null;
        hs$global = true;
        hs$itemCounts.clear();
        hs$ejectSnapshot = null;
        hs$suckSnapshot = null;
    }
}
