// Stand-in for Minecraft's NameAndId (not served by any registry reached here).
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {}
