/*
 * Item that marks a TileThaumatorium as having the ME return seal through
 * ThaumatoriumCraftingBridge when a player uses it on that block, and adds two translated tooltip
 * lines. The use handler checks the player first, then the tile type, then the side, then whether
 * the seal is already present. Only after all of those checks does it write the flag, adjust the
 * held stack and send a message.
 */
package dev.zenlezo.appliedthaumaturgy.common.item;

import dev.zenlezo.appliedthaumaturgy.common.compat.ThaumatoriumCraftingBridge;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

import thaumcraft.common.tiles.crafting.TileThaumatorium;

/**
 * Upgrade seal that is installed on a Thaumatorium by sneak-using it on the block.
 */
public final class ItemMeReturnSeal extends Item {
  public ItemMeReturnSeal() {
    func_77625_d(16);
  }

  @Override
  public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand,
      EnumFacing facing, float hitX, float hitY, float hitZ) {
    // Unless func_70093_af is true for the player, PASS leaves the click to the block's own
    // handling, so an ordinary use does nothing with the seal.
    if (!player.func_70093_af()) {
      return EnumActionResult.PASS;
    }
    TileEntity tile = world.func_175625_s(pos);
    if (!(tile instanceof TileThaumatorium)) {
      return EnumActionResult.PASS;
    }
    // The field_72995_K side answers SUCCESS without touching the tile; the flag write, the stack
    // change and the messages happen only on the other side.
    if (world.field_72995_K) {
      return EnumActionResult.SUCCESS;
    }
    // Checking first keeps a second seal from being spent on the same Thaumatorium; the player
    // gets the already_installed message and the stack is left as is.
    if (ThaumatoriumCraftingBridge.isReturnSealInstalled(tile)) {
      player.func_146105_b(new TextComponentTranslation(
          "message.appliedthaumaturgy.me_return_seal.already_installed"), true);
      return EnumActionResult.SUCCESS;
    }
    ThaumatoriumCraftingBridge.setReturnSealInstalled(tile, true);
    // Players whose field_75098_d capability is set keep the stack unchanged; all others get
    // func_190918_g(1) on the stack in the hand that was used.
    if (!player.field_71075_bZ.field_75098_d) {
      player.func_184586_b(hand).func_190918_g(1);
    }
    player.func_146105_b(new TextComponentTranslation(
        "message.appliedthaumaturgy.me_return_seal.installed"), true);
    return EnumActionResult.SUCCESS;
  }

  @Override
  public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip,
      ITooltipFlag flag) {
    tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.me_return_seal"));
    tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.me_return_seal.use"));
  }
}
