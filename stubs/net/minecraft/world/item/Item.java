// Stand-in for Minecraft's Item: its identity is its registry key.
package net.minecraft.world.item;

public class Item {}
