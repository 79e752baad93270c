// Stand-in for Minecraft's InteractionHand (not served by any registry reached here).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }
