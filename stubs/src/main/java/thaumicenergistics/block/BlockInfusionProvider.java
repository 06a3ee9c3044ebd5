// Stand-in for Thaumic Energistics' infusion provider block: its tile is TileInfusionProvider.
package thaumicenergistics.block;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import thaumicenergistics.tile.TileInfusionProvider;

/**
 * Renders invisible, as Minecraft's BlockContainer does by default, unlike the released provider,
 * which shows a model.
 */
public class BlockInfusionProvider extends BlockContainer {
    public BlockInfusionProvider() {
        super(Material.field_151573_f);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileInfusionProvider();
    }
}
