/*
 * A crafting component split into seven subtypes by metadata, 0 to 6. Rarity, the func_77636_d
 * result and the tooltip key all come from the stack's metadata, and the creative listing offers
 * each variant once.
 */
package dev.zenlezo.appliedthaumaturgy.common.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class ItemPatternworkComponent extends Item {

    public static final int PATTERN_SUBSTRATE = 0;
    public static final int RUNIC_ADDRESS_CRYSTAL = 1;
    public static final int PEDESTAL_PHASE_ANCHOR = 2;
    public static final int ESSENTIA_FLOW_LENS = 3;
    public static final int SYMMETRY_AUDITOR_CORE = 4;
    public static final int WARP_INSULATED_CONDUIT = 5;
    public static final int RECURSIVE_INSTRUCTION_CORE = 6;
    public static final int TYPE_COUNT = 7;

    public ItemPatternworkComponent() {
        this.func_77627_a(true);
        this.func_77656_e(0);
        this.func_77625_d(16);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // Clamps metadata into 0..6 for the name key; for example, meta 9 becomes ".6".
        int meta = Math.max(PATTERN_SUBSTRATE, Math.min(RECURSIVE_INSTRUCTION_CORE, stack.func_77960_j()));
        return super.func_77658_a() + "." + meta;
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        // Rarity reads the raw, unclamped metadata: 4, 5, 6 and any larger value are EPIC, while 0
        // to 3 are RARE.
        return stack.func_77960_j() >= SYMMETRY_AUDITOR_CORE ? EnumRarity.EPIC : EnumRarity.RARE;
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        // Only the recursive instruction core, meta 6, returns true here.
        return stack.func_77960_j() == RECURSIVE_INSTRUCTION_CORE;
    }

    @Override
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (!this.func_194125_a(tab)) {
            return;
        }
        // Lists one stack per variant, 0 through TYPE_COUNT - 1, once the tab check above has
        // passed.
        for (int i = 0; i < TYPE_COUNT; i++) {
            items.add(new ItemStack(this, 1, i));
        }
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.patternwork_component." + stack.func_77960_j()));
    }
}
