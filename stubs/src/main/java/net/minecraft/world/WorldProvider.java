// Stand-in for Minecraft's net.minecraft.world.WorldProvider: only the dimension id.
package net.minecraft.world;

/**
 * Concrete and fixed to one id; Minecraft's WorldProvider is abstract.
 */
public class WorldProvider {
    private final int dimension;

    public WorldProvider(int dimension) {
        this.dimension = dimension;
    }

    public int getDimension() {
        return dimension;
    }
}
