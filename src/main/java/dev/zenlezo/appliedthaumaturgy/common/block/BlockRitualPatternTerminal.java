/*
 * Metal terminal block that owns a TileRitualPatternTerminal. The constructor sets its
 * hardness-style properties and makes it need a pickaxe of level 2. A right-click on the server
 * opens GUI id RITUAL_PATTERN_TERMINAL at the block's coordinates. Placement by a player makes
 * that player the owner of the tile's proxy. Removal drops the tile's contents before the block's
 * own removal runs.
 */
package dev.zenlezo.appliedthaumaturgy.common.block;

import dev.zenlezo.appliedthaumaturgy.AppliedThaumaturgy;
import dev.zenlezo.appliedthaumaturgy.common.GuiHandler;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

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
import net.minecraft.world.World;

/**
 * Terminal block whose tile entity is the ritual pattern terminal; right-click opens its GUI.
 */
public final class BlockRitualPatternTerminal extends BlockContainer {
    /**
     * The numbers are passed to the func_ setters exactly as written; the harvest rule asks for a
     * pickaxe of level 2.
     */
    public BlockRitualPatternTerminal() {
        super(Material.field_151573_f);
        func_149711_c(8.0F);
        func_149752_b(40.0F);
        func_149672_a(SoundType.field_185852_e);
        func_149715_a(0.25F);
        setHarvestLevel("pickaxe", 2);
    }

    @Nullable
    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileRitualPatternTerminal();
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                    EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // The GUI is opened from the server; the client still returns true so the click is used up.
        if (!world.field_72995_K && world.func_175625_s(pos) instanceof TileRitualPatternTerminal) {
            // Only coordinates are sent; GuiHandler looks the tile up again at the same position
            // on each side.
            player.openGui(AppliedThaumaturgy.INSTANCE, GuiHandler.RITUAL_PATTERN_TERMINAL,
                    world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }
        return true;
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer,
                                ItemStack stack) {
        // The parent placement logic runs first, so the tile is read back only after it.
        super.func_180633_a(world, pos, state, placer, stack);
        final TileEntity raw = world.func_175625_s(pos);
        // Only a placing player becomes the owner; a non-player placer leaves the owner unset.
        if (raw instanceof TileRitualPatternTerminal && placer instanceof EntityPlayer) {
            ((TileRitualPatternTerminal) raw).getProxy().setOwner((EntityPlayer) placer);
        }
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Contents are dropped while the tile entity can still be found at this position.
        final TileEntity raw = world.func_175625_s(pos);
        if (raw instanceof TileRitualPatternTerminal) {
            ((TileRitualPatternTerminal) raw).dropContents();
        }
        super.func_180663_b(world, pos, state);
    }
}
