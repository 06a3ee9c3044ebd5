/*
 * A single, non-stacking charge source with 16 uses. Other code calls consumeCharge to spend one
 * use from the first prism in a player's inventory, and the tooltip shows how many uses remain.
 */
package dev.zenlezo.appliedthaumaturgy.common.item;

import dev.zenlezo.appliedthaumaturgy.common.ModContent;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class ItemRecoveryPrism extends Item {

    public ItemRecoveryPrism() {
        this.func_77625_d(1);
        this.func_77656_e(16);
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return EnumRarity.EPIC;
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    /**
     * Creative players always succeed without spending anything. Otherwise slots are scanned in
     * index order, and only the first prism found takes one point of damage; the inventory is then
     * marked changed and true is returned. False means no prism was found in any slot.
     */
    public static boolean consumeCharge(EntityPlayer player) {
        if (player.field_71075_bZ.field_75098_d) {
            return true;
        }
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack.func_77973_b() == ModContent.RECOVERY_PRISM) {
                stack.func_77972_a(1, player);
                player.field_71071_by.func_70296_d();
                return true;
            }
        }
        return false;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.recovery_prism"));
        // Remaining charges are the maximum damage minus the damage taken, e.g. 16 - 5 = 11 after
        // five uses.
        tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.recovery_prism.charges", stack.func_77958_k() - stack.func_77952_i()));
    }
}
