// Stand-in for Minecraft's Items: a few registered items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item OAK_LOG = register("oak_log");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item IRON_INGOT = register("iron_ingot");

    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item());
    }
}
