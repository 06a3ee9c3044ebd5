// Stand-in for AE2's appeng.tile.AEBaseTile: base of AE2 tiles; onReady() once the tile is in a world.
package appeng.tile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

public class AEBaseTile extends TileEntity {
    @Override
    public void onLoad() {
        // Runs at once here, while AE2 waits for the next tick.
        onReady();
    }

    /** The tile is in its world (AE2 calls it on the first tick after loading). */
    public void onReady() {
    }

    /** AE2 sends its own stream in the update tag, not the saved NBT; subclasses add their part. */
    @Override
    public void handleUpdateTag(NBTTagCompound tag) {
    }
}
