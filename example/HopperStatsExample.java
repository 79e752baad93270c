/*
 * Runs one scripted session against the HopperStats mod and prints what a player would see at each
 * step. main loads the mod through StandInLoader and prints its metadata, payload types and key
 * mappings. It then builds a level with two stacked hoppers, fills the top one and binds the mod's
 * three keys. After that it plays keyed right-clicks, level ticks, breakdown presses,
 * settings-screen widget use, a save and reload of the hopper's block entity, and finally breaks
 * the hopper. The static level and client fields are shared by every helper, so main must set them
 * before the first helper call.
 */
import com.google.gson.JsonObject;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.StandInLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;

/** One session played through the stand-in host with the real mod loaded, printing what the player sees. */
public class HopperStatsExample {
    /**
     * GLFW key codes for B, O and T, which equal the letters' character codes; rightClick is
     * passed -1, the value InputConstants.UNKNOWN holds, for a click with no key held.
     */
    static final int KEY_B = 66, KEY_O = 79, KEY_T = 84;
    static ServerLevel level;
    static Minecraft client;

    public static void main(String[] args) throws Exception {
        // load runs the entrypoints at most once and returns the parsed fabric.mod.json, so the
        // name, version and id printed come from that file.
        JsonObject mod = StandInLoader.load();
        System.out.println("Loaded " + mod.get("name").getAsString() + " " + mod.get("version").getAsString() + " (" + mod.get("id").getAsString() + ")");
        System.out.println("  serverbound payloads: " + PayloadTypeRegistry.serverboundPlay().types());
        System.out.println("  clientbound payloads: " + PayloadTypeRegistry.clientboundPlay().types());
        KeyMapping.ALL.forEach(k -> System.out.println("  key mapping: " + k.getName() + " in " + k.getCategory().id()));

        level = new MinecraftServer().overworld();
        ServerPlayer steve = new ServerPlayer(level, "Steve");
        // The player stands three blocks south of the hoppers, and the client built next acts as
        // that player.
        steve.setPos(0.5, 64, 3.5);
        client = new Minecraft(steve);
        // Stacked so that items can leave the top hopper into the bottom one as the level ticks.
        BlockPos top = new BlockPos(0, 65, 0), bottom = new BlockPos(0, 64, 0);
        level.setBlock(top, Blocks.HOPPER.defaultBlockState());
        level.setBlock(bottom, Blocks.HOPPER.defaultBlockState());
        HopperBlockEntity hopper = (HopperBlockEntity) level.getBlockEntity(top);
        hopper.setItem(0, new ItemStack(Items.OAK_LOG, 64));
        hopper.setItem(1, new ItemStack(Items.COBBLESTONE, 20));
        // bind must run before the first right-click, since a click reads the mappings as they
        // stand.
        bind("key.hopper_stats.track", KEY_T);
        bind("key.hopper_stats.open_settings", KEY_O);
        bind("key.hopper_stats.toggle_breakdown", KEY_B);
        // Every right-click below aims at the top hopper's south face, the side facing the player.
        client.hitResult = new BlockHitResult(top, Direction.SOUTH);

        // No key is held, so this line shows a plain hopper use before any tracking starts.
        rightClick(-1, "plain right-click on the top hopper");
        rightClick(KEY_T, "Track key + right-click");
        // Only level.tick moves items; client ticks happen only inside press.
        for (int i = 0; i < 40; i++) level.tick();
        show("after 40 ticks");
        // Pressed twice so the output shows the display's text after one toggle and after toggling
        // back.
        press(KEY_B);
        show("breakdown key");
        press(KEY_B);
        show("breakdown key again");

        rightClick(KEY_O, "Settings key + right-click");
        System.out.println("  screen \"" + client.screen.getTitle().getString() + "\", pauses game: " + client.screen.isPauseScreen());
        client.screen.renderables.forEach(w -> System.out.println("    [" + w.getMessage().getString() + "]"));
        // widget matches by label prefix, and slider labels carry their value, such as "X: 0.90",
        // so "X: " finds the X slider.
        AbstractSliderButton x = (AbstractSliderButton) widget("X: ");
        // Drags to three quarters of the slider's width from its left edge; a slider at x 100 that
        // is 200 wide is dragged to x 250.
        x.onDrag(x.getX() + x.getWidth() * 0.75);
        show("dragged the X slider to " + x.getMessage().getString());
        widget("Face Player").onClick(0);
        // Looked up by prefix again, so the button is found whatever state its label now shows.
        show("pressed " + widget("Face Player").getMessage().getString());
        widget("Cancel").onClick(0);
        // Cancel is expected to close the screen, so the line prints whether client.screen is
        // still set.
        show("pressed Cancel (screen open: " + (client.screen != null) + ")");
        rightClick(KEY_O, "Settings key + right-click");
        // The click lands 150 pixels right of the Scale slider's left edge.
        widget("Scale").onClick(widget("Scale").getX() + 150);
        widget("Done").onClick(0);
        show("moved Scale, pressed Done (screen open: " + (client.screen != null) + ")");

        // A new block entity loads the top hopper's saved data and replaces it in the level, so
        // what follows shows only the state that survived saving.
        HopperBlockEntity reloaded = new HopperBlockEntity(top, hopper.getBlockState());
        reloaded.loadWithComponents(new ValueInput(hopper.saveWithoutMetadata()));
        level.setBlockEntity(reloaded);
        // Ten iron ingots give the reloaded hopper a new item kind to count.
        reloaded.setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        for (int i = 0; i < 10; i++) level.tick();
        show("saved, reloaded into a fresh block entity, 10 more ticks");

        rightClick(KEY_T, "Track key + right-click again");
        // Printing the entity count after a second Track click shows whether that click removed
        // the display.
        System.out.println("  text displays left in the level: " + level.entities.size());

        // Refilled so the new tracking session has items to count.
        reloaded.setItem(0, new ItemStack(Items.OAK_LOG, 8));
        rightClick(KEY_T, "Track key + right-click (tracking anew)");
        for (int i = 0; i < 5; i++) level.tick();
        show("after 5 ticks");
        steve.destroyBlock(top);
        // The count printed after the break shows whether the display outlives the block.
        System.out.println("broke the top hopper: text displays left in the level: " + level.entities.size());
    }

    /**
     * Sets the key on every registered mapping with exactly this name; a name that is not
     * registered changes nothing.
     */
    static void bind(String name, int key) {
        KeyMapping.ALL.stream().filter(k -> k.getName().equals(name)).forEach(k -> k.setKey(key));
    }

    /**
     * Press and release both happen before client.tick, so the key is already up during the tick
     * that acts on the press.
     */
    static void press(int key) {
        KeyMapping.set(key, true);
        KeyMapping.set(key, false);
        client.tick();
    }

    /**
     * The key is held only around startUseItem, so the click sees it down and nothing afterwards
     * does.
     */
    static void rightClick(int heldKey, String what) {
        KeyMapping.set(heldKey, true);
        client.startUseItem();
        KeyMapping.set(heldKey, false);
        System.out.println(what + ": action bar \"" + (client.overlayMessage == null ? "" : client.overlayMessage.getString())
            + "\", hopper menu open: " + (client.player.containerMenu != null) + ", screen: " + (client.screen == null ? "none" : client.screen.getTitle().getString()));
        // Clearing the action bar and the open menu keeps one click's result out of the next
        // click's printed line.
        client.overlayMessage = null;
        client.player.containerMenu = null;
    }

    /**
     * Throws NoSuchElementException when no label matches, and NullPointerException when no screen
     * is open.
     */
    static AbstractWidget widget(String prefix) {
        return client.screen.renderables.stream().filter(w -> w.getMessage().getString().startsWith(prefix)).findFirst().orElseThrow();
    }

    static void show(String what) {
        System.out.println(what + ":");
        level.entities.values().forEach(e -> {
            // Every entity in the level is cast to a text display, so any other kind of entity
            // there throws ClassCastException.
            Display.TextDisplay d = (Display.TextDisplay) e;
            System.out.println("  display at " + d.position() + ", scale " + d.getTransformation().scale().x + ", billboard "
                + d.getBillboardConstraints() + ", yaw " + d.getYRot());
            // Indents every later line of multi-line text to sit under the first.
            System.out.println("    " + d.getText().getString().replace("\n", "\n    "));
        });
    }
}
