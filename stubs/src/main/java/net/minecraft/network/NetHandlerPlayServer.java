// Stand-in for Minecraft's net.minecraft.network.NetHandlerPlayServer: the server end of a player's connection.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer implements INetHandler {
    public final EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager manager, EntityPlayerMP player) {
        this.field_147369_b = player;
        player.connection = this;
    }
}
