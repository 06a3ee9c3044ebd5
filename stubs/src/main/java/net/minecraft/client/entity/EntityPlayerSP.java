// Stand-in for Minecraft's net.minecraft.client.entity.EntityPlayerSP: the integrated client's player.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

public class EntityPlayerSP extends EntityPlayer {
    public EntityPlayerSP(World world, GameProfile profile) {
        super(world, profile);
    }

    /** Host: the integrated server's player this client player stands for (same UUID), or null. */
    public EntityPlayerMP getServerPlayer() {
        MinecraftServer server = MinecraftServer.instance();
        return server == null ? null : server.func_184103_al().getPlayerByUUID(func_110124_au());
    }

    /** Closes the open container here and on the server, and the screen. */
    @Override
    public void closeScreen() {
        super.closeScreen();
        // The server side is closed directly, where Minecraft sends a close-window packet.
        EntityPlayerMP server = getServerPlayer();
        if (server != null) {
            server.closeScreen();
        }
        Minecraft.func_71410_x().func_147108_a(null);
    }
}
