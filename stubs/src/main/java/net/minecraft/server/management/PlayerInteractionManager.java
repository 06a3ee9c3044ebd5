// Stand-in for Minecraft's net.minecraft.server.management.PlayerInteractionManager: a player's clicks on the server.
package net.minecraft.server.management;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;

public class PlayerInteractionManager {
    public World world;
    public EntityPlayerMP player;

    public PlayerInteractionManager(World world) {
        this.world = world;
    }

    /** Right-click on a block: the block is activated unless the player sneaks with something in hand; else the item is used on it. */
    public EnumActionResult processRightClickBlock(EntityPlayer player, World world, ItemStack stack, EnumHand hand,
            BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ) {
        IBlockState state = world.func_180495_p(pos);
        boolean holding = !player.func_184586_b(EnumHand.MAIN_HAND).func_190926_b()
                || !player.func_184586_b(EnumHand.OFF_HAND).func_190926_b();
        // Nothing here posts Forge's RightClickBlock event or checks the item's
        // doesSneakBypassUse, both of which can allow activation while sneaking in Forge.
        if (!(player.func_70093_af() && holding)
                && state.func_177230_c().func_180639_a(world, pos, state, player, hand, facing, hitX, hitY, hitZ)) {
            return EnumActionResult.SUCCESS;
        }
        if (stack.func_190926_b()) {
            return EnumActionResult.PASS;
        }
        int meta = stack.func_77960_j();
        int count = stack.func_190916_E();
        EnumActionResult result = stack.func_77973_b().func_180614_a(player, world, pos, hand, facing, hitX, hitY, hitZ);
        if (player.field_71075_bZ.field_75098_d) {
            stack.func_77964_b(meta);
            stack.func_190920_e(count);
        }
        return result;
    }

    /** Right-click with an item in the air: the item's result replaces the held stack. */
    public EnumActionResult processRightClick(EntityPlayer player, World world, ItemStack stack, EnumHand hand) {
        if (stack.func_190926_b()) {
            return EnumActionResult.PASS;
        }
        ActionResult<ItemStack> result = stack.func_77973_b().func_77659_a(world, player, hand);
        ItemStack after = result.func_188398_b();
        if (after != stack) {
            player.setHeldItem(hand, after.func_190926_b() ? ItemStack.field_190927_a : after);
        }
        return result.func_188397_a();
    }

    /** The player breaks a block: Forge's BreakEvent first (canceled: nothing happens), then the block goes (breakBlock runs). */
    public boolean tryHarvestBlock(BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, state, player))) {
            return false;
        }
        // Air is set directly: no drops, experience or game-mode checks, unlike Minecraft, which
        // goes through removedByPlayer and harvestBlock.
        return world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }
}
