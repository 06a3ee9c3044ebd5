/*
 * Defines the block that carries a TileMeThaumicAssembler. Placing it creates that tile, and every
 * handler below goes through the tile found at the block's position and skips its extra work when
 * that tile is missing or of another type. Activation either reports status or opens the GUI,
 * placement records the owner on the tile's proxy, and removal drops the tile's contents before
 * the superclass finishes.
 */
package dev.zenlezo.appliedthaumaturgy.common.block;

import dev.zenlezo.appliedthaumaturgy.AppliedThaumaturgy;
import dev.zenlezo.appliedthaumaturgy.common.GuiHandler;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;

import javax.annotation.Nullable;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public final class BlockMeThaumicAssembler extends BlockContainer {
    /**
     * Sets material, strength, sound and light values through the inherited setters, and requires
     * a pickaxe of harvest level 2 or higher.
     */
    public BlockMeThaumicAssembler() {
        super(Material.field_151573_f);
        func_149711_c(8.0F);
        func_149752_b(40.0F);
        func_149672_a(SoundType.field_185852_e);
        func_149715_a(0.25F);
        setHarvestLevel("pickaxe", 2);
    }

    /**
     * Every placed block gets a new, empty assembler tile; the meta value is ignored.
     */
    @Nullable
    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileMeThaumicAssembler();
    }

    /**
     * The block renders with its model, replacing the render type inherited from BlockContainer.
     */
    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                    EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Work is done only when world.field_72995_K is false, so the status message and GUI
        // request are issued once, from one side.
        if (!world.field_72995_K) {
            final TileEntity raw = world.func_175625_s(pos);
            if (raw instanceof TileMeThaumicAssembler) {
                final TileMeThaumicAssembler tile = (TileMeThaumicAssembler) raw;
                // When func_70093_af() holds, the player gets a translated line built from the
                // tile's status key, with getCraftsRemaining() as its only argument; otherwise the
                // assembler GUI opens with the block's coordinates as its x, y and z.
                if (player.func_70093_af()) {
                    player.func_146105_b(new TextComponentTranslation(
                            tile.getStatusTranslationKey(), tile.getCraftsRemaining()), false);
                } else {
                    player.openGui(AppliedThaumaturgy.INSTANCE, GuiHandler.ME_THAUMIC_ASSEMBLER,
                            world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
                }
            }
        }
        // Returns true on both sides and even without a matching tile, so the click counts as
        // handled in every case.
        return true;
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer,
                                ItemStack stack) {
        // The superclass runs first; the tile is then read back from the world at pos.
        super.func_180633_a(world, pos, state, placer, stack);
        final TileEntity raw = world.func_175625_s(pos);
        // Only a player placer is recorded as owner; any other placer leaves the proxy's owner as
        // it was.
        if (raw instanceof TileMeThaumicAssembler && placer instanceof EntityPlayer) {
            ((TileMeThaumicAssembler) raw).getProxy().setOwner((EntityPlayer) placer);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // The tile is read and its contents dropped before the superclass call, because that call
        // may remove the tile entity.
        final TileEntity raw = world.func_175625_s(pos);
        if (raw instanceof TileMeThaumicAssembler) {
            ((TileMeThaumicAssembler) raw).dropContents();
        }
        super.func_180663_b(world, pos, state);
    }
}
