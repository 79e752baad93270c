// Stand-in for Minecraft's InteractionResult (not served by any registry reached here).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, FAIL, PASS }
