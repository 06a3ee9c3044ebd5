/*
 * Block that hosts a TileMatrixBridge and forwards three world events to it. A server-side
 * right-click rescans the pedestal layout and reports the result to the player. Placement by a
 * player records that player as owner on the tile's proxy. Removal drops the tile's contents
 * before the superclass handling runs.
 */
package dev.zenlezo.appliedthaumaturgy.common.block;

import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;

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
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The Matrix bridge block. Right-click rescans the pedestal layout and reports the result in chat.
 */
public final class BlockMatrixBridge extends BlockContainer {
    /**
     * Box inset 2/16 on each horizontal side, running from 1/16 to 13/16 of the block height.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.125D, 0.0625D, 0.125D, 0.875D, 0.8125D, 0.875D);

    public BlockMatrixBridge() {
        super(Material.field_151573_f);
        func_149711_c(12.0F);
        func_149752_b(80.0F);
        func_149672_a(SoundType.field_185852_e);
        func_149715_a(0.55F);
        // Harvesting requires a pickaxe of level 3 or above.
        setHarvestLevel("pickaxe", 3);
    }

    @Override public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return SHAPE;
    }

    @Override public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @Nullable
    @Override public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileMatrixBridge();
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                 EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // The world flag gates all work, so the scan and messages happen on only one side.
        if (!world.field_72995_K) {
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof TileMatrixBridge) {
                TileMatrixBridge conductor = (TileMatrixBridge) tile;
                conductor.refreshPedestalLayout();
                // An empty error key means the rescan found a valid layout, and the detected
                // pedestal count fills the message argument; otherwise the error key is itself
                // translated and nested inside the error message.
                if (conductor.getErrorKey().isEmpty()) {
                    player.func_146105_b(new TextComponentTranslation("message.appliedthaumaturgy.conductor.no_gui",
                            conductor.getDetectedPedestalCount()), true);
                } else {
                    player.func_146105_b(new TextComponentTranslation("message.appliedthaumaturgy.conductor.error",
                            new TextComponentTranslation(conductor.getErrorKey())), false);
                }
            }
        }
        // Returns true even when no bridge tile is found, so the click always counts as handled.
        return true;
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
        super.func_180633_a(world, pos, state, placer, stack);
        TileEntity tile = world.func_175625_s(pos);
        // Only players become owners; other living placers leave the owner unset.
        if (tile instanceof TileMatrixBridge && placer instanceof EntityPlayer) {
            ((TileMatrixBridge) tile).getProxy().setOwner((EntityPlayer) placer);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Contents are dropped before the superclass call so the tile is still present to read.
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileMatrixBridge) {
            ((TileMatrixBridge) tile).dropContents();
        }
        super.func_180663_b(world, pos, state);
    }
}
