/*
 * Checks the HopperStats mod end to end. Each test builds a fresh server, level, player and client
 * with two stacked hoppers. It then drives the mod only through key presses, right-clicks, level
 * ticks and settings-screen widgets, and asserts on the display entity, the action-bar text and
 * the tracker state read through IHopperStats. load runs the mod's entrypoints before any test,
 * and StandInLoader keeps them from running twice. Key mappings sit in the static KeyMapping.ALL
 * list shared by all tests, so world rebinds the track and settings keys before each one.
 */
package com.zenderen.hopper_stats;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.StandInLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's jobs, played through the stand-in host with the mod loaded as fabric.mod.json names it. */
class HopperStatsTest {
    static final int KEY_O = 79, KEY_T = 84;
    /**
     * TOP sits directly on top of BOTTOM.
     */
    static final BlockPos TOP = new BlockPos(0, 65, 0), BOTTOM = new BlockPos(0, 64, 0);
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer steve;
    Minecraft client;
    /**
     * The top hopper's block entity as world created it; a test that later replaces or removes it
     * in the level still holds this object.
     */
    HopperBlockEntity top;

    @BeforeAll
    static void load() throws Exception {
        StandInLoader.load();
    }

    @BeforeEach
    void world() {
        server = new MinecraftServer();
        level = server.overworld();
        steve = new ServerPlayer(level, "Steve");
        // Three blocks south of the hoppers; one test moves the player to z 9 to fall out of
        // reach.
        steve.setPos(0.5, 64, 3.5);
        client = new Minecraft(steve);
        level.setBlock(TOP, Blocks.HOPPER.defaultBlockState());
        level.setBlock(BOTTOM, Blocks.HOPPER.defaultBlockState());
        top = (HopperBlockEntity) level.getBlockEntity(TOP);
        top.setItem(0, new ItemStack(Items.OAK_LOG, 30));
        bind("key.hopper_stats.track", KEY_T);
        bind("key.hopper_stats.open_settings", KEY_O);
        // Right-clicks aim at the top hopper's south face unless a test changes hitResult.
        client.hitResult = new BlockHitResult(TOP, Direction.SOUTH);
    }

    static void bind(String name, int key) {
        KeyMapping.ALL.stream().filter(k -> k.getName().equals(name)).forEach(k -> k.setKey(key));
    }

    /**
     * With no keys this is a plain use, and with two keys both are held at once, as the settings
     * test does with O and T.
     */
    void rightClick(int... heldKeys) {
        for (int key : heldKeys) KeyMapping.set(key, true);
        client.startUseItem();
        for (int key : heldKeys) KeyMapping.set(key, false);
    }

    void press(int key) {
        KeyMapping.set(key, true);
        KeyMapping.set(key, false);
        client.tick();
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    /**
     * The cast throws if the block entity at pos does not implement IHopperStats, which the first
     * test checks directly.
     */
    IHopperStats tracker(BlockPos pos) { return (IHopperStats) level.getBlockEntity(pos); }

    /**
     * Resolves the entity id that TOP's tracker stores; after a block entity is replaced, this
     * reads the new one.
     */
    Display.TextDisplay display() { return (Display.TextDisplay) level.getEntity(tracker(TOP).hs$getDisplayEntityId()); }

    /**
     * Null when nothing was shown, as distinct from an empty message.
     */
    String overlay() { return client.overlayMessage == null ? null : client.overlayMessage.getString(); }

    AbstractWidget widget(String prefix) {
        return client.screen.renderables.stream().filter(w -> w.getMessage().getString().startsWith(prefix)).findFirst().orElseThrow();
    }

    void slide(String prefix, double position) {
        AbstractWidget slider = widget(prefix);
        // Clicks at a fraction of the track, leaving 4 pixels at each end; a slider at x 10 that
        // is 150 wide, at position 0.75, is clicked at 10 + 4 + 142 × 0.75 = 120.5.
        slider.onClick(slider.getX() + 4 + (slider.getWidth() - 8) * position);
    }

    void assertAt(double x, double y, double z, Vec3 p) {
        // Compares all three coordinates within 1e-6 and reports them together when any differ.
        assertArrayEquals(new double[] {x, y, z}, new double[] {p.x, p.y, p.z}, 1e-6);
    }

    @Test
    void loaderAppliesMixinAndEntrypointsRegisterPayloadsAndKeys() {
        assertInstanceOf(IHopperStats.class, top);
        // Serverbound types are compared as a set, while the clientbound payloads and key mappings
        // are lists, which fixes their registration order too.
        assertEquals(Set.of("toggle_breakdown", "toggle_tracking", "update_display_settings", "request_display_settings"),
            PayloadTypeRegistry.serverboundPlay().types().stream().map(t -> t.id().path()).collect(Collectors.toSet()));
        assertEquals(List.of("open_display_settings"),
            PayloadTypeRegistry.clientboundPlay().types().stream().map(t -> t.id().path()).toList());
        assertEquals(List.of("key.hopper_stats.toggle_breakdown", "key.hopper_stats.track", "key.hopper_stats.open_settings"),
            KeyMapping.ALL.stream().map(KeyMapping::getName).toList());
    }

    @Test
    void trackKeyRightClickStartsTrackingWithinReachOnly() {
        // With the track key unbound, holding T is expected to act as a plain right-click that
        // opens the hopper menu.
        bind("key.hopper_stats.track", -1);
        rightClick(KEY_T);
        assertFalse(tracker(TOP).hs$isTracking(), "an unbound key never fires");
        assertSame(top, steve.containerMenu, "a plain right-click is a plain hopper use");

        bind("key.hopper_stats.track", KEY_T);
        // At z 9 the player is about 8.6 blocks from TOP's centre (0.5, 65.5, 0.5), which the test
        // expects to be out of reach.
        steve.setPos(0.5, 64, 9);
        rightClick(KEY_T);
        assertFalse(tracker(TOP).hs$isTracking(), "out of reach");

        steve.setPos(0.5, 64, 3.5);
        rightClick(KEY_T);
        assertTrue(tracker(TOP).hs$isTracking());
        assertEquals(steve.getUUID(), tracker(TOP).hs$getOwnerUUID());
        assertEquals("[HopperStats] Tracking started — hold key + right-click to stop & reset", overlay());
    }

    @Test
    void keyClicksOpenNoHopperMenuButTheNextPlainClickDoes() {
        // A tick separates the two keyed clicks; neither is expected to open the hopper menu,
        // while the plain click after them is.
        rightClick(KEY_T);
        tick(1);
        rightClick(KEY_O);
        assertNull(steve.containerMenu);
        rightClick();
        assertSame(top, steve.containerMenu);
    }

    @Test
    void itemsLeavingByEjectAndSuckShowOnDisplayBeyondTheFace() {
        top.setItem(0, new ItemStack(Items.COBBLESTONE, 1));
        top.setItem(1, new ItemStack(Items.OAK_LOG, 30));
        rightClick(KEY_T);
        // No display exists right after the click; it is expected only after a tick.
        assertTrue(level.entities.isEmpty());
        tick(2);
        // Each tick the top hopper ejects one item and the hopper below pulls one: 4 items in 2 ticks.
        assertEquals("144000 items/hr  |  4 total\n§b108000 Oak Log/hr  |  3\n§b36000 Cobblestone/hr  |  1", display().getText().getString());
        // Expected at TOP's centre (0.5, 65.5, 0.5) moved 0.9 south, towards the face that was
        // clicked.
        assertAt(0.5, 65.5, 1.4, display().position());
        assertEquals(Display.BillboardConstraints.CENTER, display().getBillboardConstraints());

        // The hopper above has its own display beside it; TOP, its display not loaded, leaves that one alone.
        BlockPos above = TOP.above();
        level.setBlock(above, Blocks.HOPPER.defaultBlockState());
        ((HopperBlockEntity) level.getBlockEntity(above)).setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        client.hitResult = new BlockHitResult(above, Direction.SOUTH);
        rightClick(KEY_T);
        tick(1);
        display().discard();
        tick(1);
        // Two entities remain, so TOP gets a display of its own rather than taking the one above.
        assertNotEquals(tracker(above).hs$getDisplayEntityId(), tracker(TOP).hs$getDisplayEntityId());
        assertEquals(2, level.entities.size());
    }

    @Test
    void ejectCreditsTheItemThatMovedNotTheFirstSlot() {
        HopperBlockEntity bottom = (HopperBlockEntity) level.getBlockEntity(BOTTOM);
        // The bottom hopper's first four slots are full of cobblestone and slot 4 holds one log,
        // so only logs can enter it.
        for (int i = 0; i < 4; i++) bottom.setItem(i, new ItemStack(Items.COBBLESTONE, 64));
        bottom.setItem(4, new ItemStack(Items.OAK_LOG, 1));
        top.setItem(0, new ItemStack(Items.COBBLESTONE, 5));
        top.setItem(1, new ItemStack(Items.OAK_LOG, 5));
        rightClick(KEY_T);
        tick(1);
        // Two logs moved in one tick, 2 × 72000 = 144000 an hour; no cobblestone line appears
        // although cobblestone fills the top's slot 0.
        assertEquals("144000 items/hr  |  2 total\n§b144000 Oak Log/hr  |  2", display().getText().getString());
    }

    @Test
    void breakdownKeyTogglesItemLinesOnlyAtATrackedHopper() {
        // The breakdown key keeps its default, 0. The block at (1, 65, 0) is air, not a hopper.
        rightClick(KEY_T);
        tick(1);
        String full = display().getText().getString();
        press(InputConstants.KEY_0);
        // Toggling off leaves only the total line.
        assertEquals("144000 items/hr  |  2 total", display().getText().getString());
        // Presses aimed at the untracked bottom hopper and at air are expected to change nothing.
        client.hitResult = new BlockHitResult(BOTTOM, Direction.SOUTH);
        press(InputConstants.KEY_0);
        client.hitResult = new BlockHitResult(new BlockPos(1, 65, 0), Direction.SOUTH);
        press(InputConstants.KEY_0);
        assertEquals("144000 items/hr  |  2 total", display().getText().getString());
        client.hitResult = new BlockHitResult(TOP, Direction.SOUTH);
        // Aimed back at TOP, the next press restores the full text.
        press(InputConstants.KEY_0);
        assertEquals(full, display().getText().getString());
    }

    @Test
    void onlyOwnerOrOperatorControlsWhenGlobalIsOffAndStoppingResetsAll() {
        rightClick(KEY_T);
        tick(1);
        rightClick(KEY_O);
        // Global starts ON, as the settings test shows, so one click turns it off.
        widget("Global").onClick(0);
        widget("Done").onClick(0);
        assertFalse(tracker(TOP).hs$isGlobal());

        ServerPlayer alex = new ServerPlayer(level, "Alex");
        alex.setPos(0.5, 64, 3.5);
        // A new client for Alex makes Alex the acting player for the clicks that follow.
        client = new Minecraft(alex);
        client.hitResult = new BlockHitResult(TOP, Direction.SOUTH);
        rightClick(KEY_O);
        // Alex, neither owner nor operator, is expected to leave the display where it was.
        slide("X", 1.0);
        assertAt(0.5, 65.5, 1.4, display().position());
        rightClick(KEY_T);
        assertEquals("[HopperStats] Only the owner (or an OP) can stop this tracker", overlay());
        assertTrue(tracker(TOP).hs$isTracking());

        server.getPlayerList().op(alex.nameAndId());
        rightClick(KEY_T);
        assertEquals("[HopperStats] Tracking stopped", overlay());
        assertTrue(level.entities.isEmpty());
        IHopperStats t = tracker(TOP);
        assertFalse(t.hs$isTracking());
        assertNull(t.hs$getDisplayEntityId());
        assertNull(t.hs$getOwnerUUID());
        // Stopping also resets every setting: global and face player back on, scale 1 and the
        // offset back to (0, 0.9, 0).
        assertTrue(t.hs$isGlobal() && t.hs$getFacePlayer() && t.hs$getDisplayScale() == 1.0f);
        assertAt(0, 0.9, 0, t.hs$getEffectiveDisplayOffset());
    }

    @Test
    void breakingTrackedHopperRemovesDisplayWithoutCancelling() {
        rightClick(KEY_T);
        tick(1);
        // destroyBlock returning true shows that removing the display does not cancel the break.
        assertTrue(steve.destroyBlock(TOP));
        assertTrue(level.entities.isEmpty());
        assertNull(level.getBlockEntity(TOP));
        // top still refers to the removed block entity, which is expected to report tracking as
        // ended.
        assertFalse(((IHopperStats) top).hs$isTracking());
    }

    @Test
    void savedTrackerLoadsIntoFreshBlockEntityAndCountsOnIntoTheSameDisplay() {
        rightClick(KEY_T);
        tick(1);
        rightClick(KEY_O);
        // Y slid to its top end and Face Player and Global turned off, then kept with Done.
        slide("Y", 1.0);
        widget("Face Player").onClick(0);
        widget("Global").onClick(0);
        widget("Done").onClick(0);
        IHopperStats saved = tracker(TOP);

        HopperBlockEntity fresh = new HopperBlockEntity(TOP, top.getBlockState());
        fresh.loadWithComponents(new ValueInput(top.saveWithoutMetadata()));
        level.setBlockEntity(fresh);
        // Five iron ingots go into the fresh entity so the next tick counts a new kind.
        fresh.setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        tick(1);

        IHopperStats loaded = (IHopperStats) fresh;
        assertTrue(loaded.hs$isTracking());
        assertEquals(saved.hs$getDisplayEntityId(), loaded.hs$getDisplayEntityId());
        assertEquals(steve.getUUID(), loaded.hs$getOwnerUUID());
        assertFalse(loaded.hs$getFacePlayer() || loaded.hs$isGlobal());
        assertAt(0, 3, 0.9, loaded.hs$getEffectiveDisplayOffset());
        assertEquals(1, level.entities.size());
        // 4 items over 2 ticks is 2 a tick, 144000 an hour, and each kind moved 2, 72000 an hour,
        // so the count started before saving carries on.
        assertEquals("144000 items/hr  |  4 total\n§b72000 Oak Log/hr  |  2\n§b72000 Iron Ingot/hr  |  2", display().getText().getString());
    }

    @Test
    void settingsScreenOpensWithCurrentValuesAndEditsTheDisplayLive() {
        client.hitResult = new BlockHitResult(BOTTOM, Direction.SOUTH);
        rightClick(KEY_O);
        assertNull(client.screen, "untracked hopper");

        // A display left above the hopper by an earlier session is taken over, and its edits reach it.
        Display.TextDisplay leftOver = new Display.TextDisplay(EntityTypes.TEXT_DISPLAY, level);
        leftOver.setPos(0.5, 66, 0.5);
        level.addFreshEntity(leftOver);
        // The player moves east and clicks the east face, so the display is expected on that side.
        steve.setPos(3.5, 64, 0.5);
        client.hitResult = new BlockHitResult(TOP, Direction.EAST);
        rightClick(KEY_T);
        tick(1);
        assertSame(leftOver, display());
        rightClick(KEY_O, KEY_T);
        assertTrue(tracker(TOP).hs$isTracking(), "both keys open settings instead of toggling");
        assertEquals(List.of("Hologram Settings", "X: 0.90", "Y: 0.00", "Z: 0.00", "Scale: 1.00", "Face Player: ON", "Global: ON", "Done", "Cancel"),
            client.screen.renderables.stream().map(w -> w.getMessage().getString()).toList());
        assertFalse(client.screen.isPauseScreen());

        slide("Z", 0.75);
        // Z at 0.75 is expected to move the display from z 0.5 to 2.0.
        assertAt(1.4, 65.5, 2.0, display().position());
        widget("Face Player").onClick(0);
        assertEquals(Display.BillboardConstraints.FIXED, display().getBillboardConstraints());
        // With Face Player off the display is fixed and turned to yaw 270, which in Minecraft
        // faces east, where the player stands.
        assertEquals(270f, display().getYRot());
        widget("Cancel").onClick(0);
        assertNull(client.screen);
        // Cancel is expected to undo the live edits: z back to 0.5 and the billboard back to
        // CENTER.
        assertAt(1.4, 65.5, 0.5, display().position());
        assertEquals(Display.BillboardConstraints.CENTER, display().getBillboardConstraints());

        rightClick(KEY_O);
        slide("Scale", 1.0);
        widget("Done").onClick(0);
        assertNull(client.screen);
        // Scale at its top end, kept with Done, is expected to give scale 3.
        assertEquals(3.0f, display().getTransformation().scale().x, 1e-6);
    }
}
