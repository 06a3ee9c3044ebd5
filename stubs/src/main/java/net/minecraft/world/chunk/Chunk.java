// Stand-in for Minecraft's net.minecraft.world.chunk.Chunk: only its coordinates; blocks live in the World.
package net.minecraft.world.chunk;

public class Chunk {
    public final int x;
    public final int z;

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
