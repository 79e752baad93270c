// Stand-in for Fabric Loader's ClientModInitializer (not served by any registry reached here).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
