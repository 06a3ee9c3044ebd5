/*
 * A plain item with a fixed look. Every stack reports EPIC rarity and true from func_77636_d,
 * whatever its data, and stacks hold up to 64. On the client, the tooltip gains a localized
 * description line followed by a cost line.
 */
package dev.zenlezo.appliedthaumaturgy.common.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class ItemCausalSeal extends Item {

    public ItemCausalSeal() {
        this.func_77625_d(64);
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return EnumRarity.EPIC;
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.causal_seal"));
        tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.causal_seal.cost"));
    }
}
