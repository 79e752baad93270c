// Stand-in for Fabric Loader: a java agent that applies the mixins named in fabric.mod.json with the real Mixin library, and runs the mod's entrypoints.
package net.fabricmc.loader;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class StandInLoader {
    private static final JsonObject MOD = readModJson();
    private static boolean loaded;

    private static JsonObject readModJson() {
        try (InputStreamReader in = new InputStreamReader(
                StandInLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("fabric.mod.json could not be read", e);
        }
    }

    public static void premain(String args, Instrumentation instrumentation) {
        MixinBootstrap.init();
        for (JsonElement config : MOD.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.phaseSwitch.accept(MixinEnvironment.Phase.DEFAULT);
        // The side is always set to client here, whereas Fabric Loader sets it from the
        // environment the game runs in.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = service.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || redefined != null) return null;
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** Creates the main, then the client entrypoints that fabric.mod.json names and initialises them, once; returns the mod's metadata. */
    public static synchronized JsonObject load() throws ReflectiveOperationException {
        if (loaded) return MOD;
        loaded = true;
        JsonObject entrypoints = MOD.getAsJsonObject("entrypoints");
        // Only the main and client lists are read, each entry as a bare class name; Fabric Loader
        // also accepts object entries with an adapter, and server entrypoints, which this skips.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
        for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(client)).onInitializeClient();
        return MOD;
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }
}
