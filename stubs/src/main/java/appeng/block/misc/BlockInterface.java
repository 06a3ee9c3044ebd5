// Stand-in for AE2's appeng.block.misc.BlockInterface: the ME interface block (its tile is TileInterface).
package appeng.block.misc;

import appeng.tile.misc.TileInterface;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class BlockInterface extends BlockContainer {
    public BlockInterface() {
        super(Material.field_151573_f);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileInterface();
    }
}
