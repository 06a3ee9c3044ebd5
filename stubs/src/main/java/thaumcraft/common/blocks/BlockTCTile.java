// Stand-in for Thaumcraft 6's thaumcraft.common.blocks.BlockTCTile: a TC block with a tile entity; breaking it drops the
// tile's items.
package thaumcraft.common.blocks;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import thaumcraft.common.tiles.TileThaumcraftInventory;

public class BlockTCTile extends BlockContainer {
    private final Class<? extends TileEntity> tileClass;

    public BlockTCTile(Material material, Class<? extends TileEntity> tileClass) {
        super(material);
        this.tileClass = tileClass;
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        try {
            return tileClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileThaumcraftInventory) {
            TileThaumcraftInventory inventory = (TileThaumcraftInventory) tile;
            for (int slot = 0; slot < inventory.func_70302_i_(); slot++) {
                Block.func_180635_a(world, pos, inventory.func_70301_a(slot));
            }
        }
        super.func_180663_b(world, pos, state);
    }
}
