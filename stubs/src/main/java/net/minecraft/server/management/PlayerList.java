// Stand-in for Minecraft's net.minecraft.server.management.PlayerList: the server's connected players.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<EntityPlayerMP> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Only records the player; Minecraft's also spawns it in its world and sends player-list
     * packets.
     */
    public void playerLoggedIn(EntityPlayerMP player) {
        players.add(player);
    }

    public EntityPlayerMP getPlayerByUUID(UUID id) {
        for (EntityPlayerMP player : players) {
            if (player.func_110124_au().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Chat to the console and every player. */
    public void func_148539_a(ITextComponent component) {
        server.func_145747_a(component);
        for (EntityPlayerMP player : players) {
            player.func_145747_a(component);
        }
    }
}
