// Stand-in for Minecraft's net.minecraft.util.IThreadListener: runs tasks on the main thread.
package net.minecraft.util;

import com.google.common.util.concurrent.ListenableFuture;

public interface IThreadListener {
    ListenableFuture<Object> func_152344_a(Runnable task);

    /** isCallingFromMinecraftThread (the host has one thread) */
    default boolean func_152345_ab() {
        return true;
    }
}
