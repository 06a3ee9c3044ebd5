// Stand-in for Minecraft's net.minecraft.network.INetHandler: one side of a connection.
package net.minecraft.network;

public interface INetHandler {
}
