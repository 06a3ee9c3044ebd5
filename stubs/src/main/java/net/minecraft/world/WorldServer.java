// Stand-in for Minecraft's net.minecraft.world.WorldServer: a server-side world of a MinecraftServer.
package net.minecraft.world;

import com.google.common.util.concurrent.ListenableFuture;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.IThreadListener;

public class WorldServer extends World implements IThreadListener {
    private final MinecraftServer server;

    public WorldServer(MinecraftServer server, int dimension) {
        super(new WorldProvider(dimension), false);
        this.server = server;
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }

    /** Scheduled tasks run at once: the host has one thread. */
    @Override
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        return server.func_152344_a(task);
    }

    /**
     * Sends nothing; Minecraft's WorldServer sends particle packets to nearby players.
     */
    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed, int... params) {
    }
}
