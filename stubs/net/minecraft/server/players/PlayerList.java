// Stand-in for Minecraft's PlayerList: the operators only.
package net.minecraft.server.players;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PlayerList {
    private final Set<UUID> ops = new HashSet<>();

    public void op(NameAndId player) { ops.add(player.id()); }
    public boolean isOp(NameAndId player) { return ops.contains(player.id()); }
}
