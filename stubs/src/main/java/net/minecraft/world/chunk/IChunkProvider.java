// Stand-in for Minecraft's net.minecraft.world.chunk.IChunkProvider: hands out chunks (the stand-in world is one map).
package net.minecraft.world.chunk;

public interface IChunkProvider {
    Chunk func_186025_d(int x, int z);
}
