// Stand-in for Minecraft's net.minecraft.client.network.NetHandlerPlayClient: the client's end of the connection.
package net.minecraft.client.network;

import net.minecraft.network.INetHandler;

public class NetHandlerPlayClient implements INetHandler {
}
