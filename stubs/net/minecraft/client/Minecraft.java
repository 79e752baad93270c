// Stand-in for Minecraft's client: its level, what it looks at, its screen, action bar, tick and right-click.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    /** The player this client is connected as on the server. */
    public final ServerPlayer player;
    public final Level level;
    public HitResult hitResult;
    public Screen screen;
    public Component overlayMessage;

    public Minecraft(ServerPlayer player) {
        this.player = player;
        this.level = new Level(true, player.level().blocks);
        player.client = this;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public void execute(Runnable task) { task.run(); }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(427, 240);
    }

    public void tick() { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this); }

    /** A right-click on the block looked at: the client's callbacks first, then the use goes on to the server. */
    public void startUseItem() {
        if (hitResult instanceof BlockHitResult hit
                && UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit) != InteractionResult.FAIL) {
            player.useItemOn(hit);
        }
    }
}
