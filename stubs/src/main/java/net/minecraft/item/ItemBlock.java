// Stand-in for Minecraft's net.minecraft.item.ItemBlock: the item form of a block; using it places the block.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class ItemBlock extends Item {
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
    }

    /** getBlock */
    public Block func_179223_d() {
        return field_150939_a;
    }

    /** Places the block into the clicked air block, else next to it; then onBlockPlacedBy; the stack shrinks (not in creative). */
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        ItemStack stack = player.func_184586_b(hand);
        IBlockState clicked = world.func_180495_p(pos);
        // Only air counts as free space here. Vanilla tests isReplaceable instead, so a block such
        // as tall grass is placed over, and it also checks canPlayerEdit and World.mayPlace before
        // placing.
        if (!clicked.func_177230_c().isAir(clicked, world, pos)) {
            pos = pos.func_177972_a(facing);
        }
        IBlockState there = world.func_180495_p(pos);
        if (stack.func_190926_b() || !there.func_177230_c().isAir(there, world, pos)) {
            return EnumActionResult.FAIL;
        }
        IBlockState state = field_150939_a.func_176203_a(func_77647_b(stack.func_77960_j()));
        if (world.func_180501_a(pos, state, 11)) {
            state = world.func_180495_p(pos);
            if (state.func_177230_c() == field_150939_a) {
                field_150939_a.func_180633_a(world, pos, state, player, stack);
            }
            if (!player.field_71075_bZ.field_75098_d) {
                stack.func_190918_g(1);
            }
        }
        return EnumActionResult.SUCCESS;
    }

    @Override
    public CreativeTabs func_77640_w() {
        return field_150939_a.func_149708_J();
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a();
    }

    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }
}
