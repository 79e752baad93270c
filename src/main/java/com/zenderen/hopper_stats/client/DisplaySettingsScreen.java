/*
 * Edits one hologram display's offset, scale, face-player and global flags from the client, and
 * sends every change to the server as an UpdateDisplaySettingsPayload. init stacks the widgets
 * downward from 95 pixels above the screen centre. Each slider and toggle calls sendUpdate, which
 * packs all four slider values and both flags into one payload, so the server always receives the
 * full current state. Cancel resends the values the constructor received, while Done only closes.
 */
package com.zenderen.hopper_stats.client;

import com.zenderen.hopper_stats.network.UpdateDisplaySettingsPayload;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Settings popup for a hologram display. Exposes:
 *   - X / Y / Z offset sliders and a scale slider.
 *   - Face Player toggle.
 *   - Global toggle (visible to everyone, or to the owner only).
 *
 * Every change is sent to the server immediately; Cancel restores the
 * values the screen was opened with.
 */
public class DisplaySettingsScreen extends Screen {

    /**
     * Each offset axis is limited to -3.0..3.0, and a starting offset outside that range is
     * clamped to the nearest end by the slider.
     */
    private static final double OFFSET_RANGE = 3.0;

    private final UUID displayId;

    /**
     * These keep the opening values unchanged so Cancel can resend them; facePlayer and global
     * below hold the live toggle state.
     */
    private final Vec3 initialOffset;
    private final float initialScale;
    private final boolean initialFacePlayer;
    private final boolean initialGlobal;

    private ValueSlider xSlider;
    private ValueSlider ySlider;
    private ValueSlider zSlider;
    private ValueSlider scaleSlider;

    private boolean facePlayer;
    private boolean global;

    private Button facePlayerButton;
    private Button globalButton;

    private static final float SCALE_MIN = 0.1f;
    private static final float SCALE_MAX = 3.0f;

    public DisplaySettingsScreen(UUID displayId, Vec3 initialOffset, float initialScale,
                                  boolean initialFacePlayer, boolean initialGlobal) {
        super(Component.literal("Hologram Settings"));
        this.displayId = displayId;
        this.initialOffset = initialOffset;
        this.initialScale = initialScale;
        this.initialFacePlayer = initialFacePlayer;
        this.facePlayer = initialFacePlayer;
        this.initialGlobal = initialGlobal;
        this.global = initialGlobal;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int top = this.height / 2 - 95;

        int fieldWidth = 200;

        this.addRenderableOnly(new StringWidget(centerX - fieldWidth / 2, top, fieldWidth, 20,
                Component.literal("Hologram Settings"),
                this.font));
        top += 26;

        // When init runs again, such as after a resize, the widgets are rebuilt and an existing
        // slider's real value is carried over, so a dragged position is not lost; the toggle
        // fields persist on their own.
        xSlider = this.addRenderableWidget(new ValueSlider(centerX - fieldWidth / 2, top,    fieldWidth, 20, "X",     -OFFSET_RANGE, OFFSET_RANGE, xSlider == null ? initialOffset.x : xSlider.getRealValue(), this::sendUpdate));
        top += 24;
        ySlider = this.addRenderableWidget(new ValueSlider(centerX - fieldWidth / 2, top,    fieldWidth, 20, "Y",     -OFFSET_RANGE, OFFSET_RANGE, ySlider == null ? initialOffset.y : ySlider.getRealValue(), this::sendUpdate));
        top += 24;
        zSlider = this.addRenderableWidget(new ValueSlider(centerX - fieldWidth / 2, top,    fieldWidth, 20, "Z",     -OFFSET_RANGE, OFFSET_RANGE, zSlider == null ? initialOffset.z : zSlider.getRealValue(), this::sendUpdate));
        top += 24;
        // The scale slider works in doubles over 0.1..3.0; sendUpdate narrows its value to float
        // for the payload.
        scaleSlider = this.addRenderableWidget(new ValueSlider(centerX - fieldWidth / 2, top, fieldWidth, 20, "Scale",  SCALE_MIN, SCALE_MAX,      scaleSlider == null ? initialScale : scaleSlider.getRealValue(), this::sendUpdate));
        top += 26;

        // Flipping the field before relabelling and sending keeps the button text and the sent
        // flag in step.
        facePlayerButton = this.addRenderableWidget(Button.builder(facePlayerLabel(), btn -> {
            facePlayer = !facePlayer;
            btn.setMessage(facePlayerLabel());
            sendUpdate();
        }).bounds(centerX - fieldWidth / 2, top, fieldWidth / 2 - 5, 20).build());

        globalButton = this.addRenderableWidget(Button.builder(globalLabel(), btn -> {
            global = !global;
            btn.setMessage(globalLabel());
            sendUpdate();
        }).bounds(centerX + 5, top, fieldWidth / 2 - 5, 20).build());
        top += 28;

        // Done / Cancel row.
        this.addRenderableWidget(Button.builder(Component.literal("Done"), btn -> {
            // Already live; just close.
            this.onClose();
        }).bounds(centerX - fieldWidth / 2, top, fieldWidth / 2 - 5, 20).build());

        // Changes were already applied live, so cancelling must actively send the original values
        // back rather than just closing.
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), btn -> {
            ClientPlayNetworking.send(new UpdateDisplaySettingsPayload(
                displayId,
                initialOffset.x, initialOffset.y, initialOffset.z,
                initialScale, initialFacePlayer, initialGlobal));
            this.onClose();
        }).bounds(centerX + 5, top, fieldWidth / 2 - 5, 20).build());
    }

    private Component facePlayerLabel() {
        return Component.literal(facePlayer ? "Face Player: ON" : "Face Player: OFF");
    }
    private Component globalLabel() {
        return Component.literal(global ? "Global: ON" : "Global: OFF (owner only)");
    }

    /**
     * This reads all four sliders, so it may only run once init has created them.
     */
    private void sendUpdate() {
        ClientPlayNetworking.send(new UpdateDisplaySettingsPayload(
            displayId,
            xSlider.getRealValue(),
            ySlider.getRealValue(),
            zSlider.getRealValue(),
            (float) scaleSlider.getRealValue(),
            facePlayer,
            global));
    }

    /**
     * Returning false lets the game keep running while the screen is open, so the hologram can be
     * watched as it moves.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /* ================================================================
     * Drag slider whose label shows current value.
     * ================================================================ */

    private static class ValueSlider extends AbstractSliderButton {

        /**
         * The label prefix and real range are kept because the base class only stores a 0..1
         * position in value.
         */
        private final String label;
        private final double min;
        private final double max;
        private final Runnable onChange;

        ValueSlider(int x, int y, int width, int height, String label,
                    double min, double max, double initial, Runnable onChange) {
            super(x, y, width, height,
                Component.literal(label + ": " + format(initial)),
                normalize(initial, min, max));
            this.label = label;
            this.min = min;
            this.max = max;
            this.onChange = onChange;
        }

        /**
         * Maps the 0..1 position back into the range, e.g. X at position 0.75 gives -3 + 0.75 * 6
         * = 1.5.
         */
        double getRealValue() {
            return min + this.value * (max - min);
        }

        /**
         * Converts a real value to a 0..1 position, e.g. an X of 4.0 gives (4 + 3) / 6 ≈ 1.17,
         * clamped to 1.0, so the slider then reads 3.0.
         */
        private static double normalize(double initial, double min, double max) {
            return Mth.clamp((initial - min) / (max - min), 0.0, 1.0);
        }

        /**
         * Two decimals in the default locale, e.g. 1.5 shows as "1.50".
         */
        private static String format(double v) {
            return String.format("%.2f", v);
        }

        /**
         * Rebuilds the label from the real value so the displayed number follows the drag.
         */
        @Override
        protected void updateMessage() {
            this.setMessage(Component.literal(label + ": " + format(getRealValue())));
        }

        /**
         * Runs on each value change, so a single drag can send many update packets.
         */
        @Override
        protected void applyValue() {
            onChange.run();
        }
    }
}
