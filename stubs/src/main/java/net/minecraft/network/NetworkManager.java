// Stand-in for Minecraft's net.minecraft.network.NetworkManager: the host's in-process connection (carries nothing itself).
package net.minecraft.network;

public class NetworkManager {
}
