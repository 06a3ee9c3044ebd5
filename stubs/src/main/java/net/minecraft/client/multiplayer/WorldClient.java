// Stand-in for Minecraft's net.minecraft.client.multiplayer.WorldClient: the integrated client's copy of a world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;

public class WorldClient extends World {
    public WorldClient() {
        super(new WorldProvider(0), true);
    }
}
