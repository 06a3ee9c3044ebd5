// Stand-in for Forge's net.minecraftforge.fml.common.FMLCommonHandler: side helpers; here the thread a connection's tasks run on.
package net.minecraftforge.fml.common;

import net.minecraft.client.Minecraft;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.IThreadListener;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /** The server for a server connection, the client (Minecraft) for the client's one. */
    public IThreadListener getWorldThread(INetHandler net) {
        if (net instanceof NetHandlerPlayServer) {
            return ((NetHandlerPlayServer) net).field_147369_b.server;
        }
        return Minecraft.func_71410_x();
    }
}
