/*
 * A crafting component split into three subtypes by metadata, 0 to 2, as named by the constants
 * below. Every variant has EPIC rarity and true from func_77636_d, and stacks cap at 16.
 */
package dev.zenlezo.appliedthaumaturgy.common.item;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public final class ItemMatrixComponent extends Item {

    public static final int NEURAL_LATTICE = 0;
    public static final int ESSENTIA_MANIFOLD = 1;
    public static final int CAUSAL_SINGULARITY = 2;
    public static final int TYPE_COUNT = 3;

    public ItemMatrixComponent() {
        this.func_77627_a(true);
        this.func_77656_e(0);
        this.func_77625_d(16);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // Clamps out-of-range metadata into 0..2 before building the translation key. For example,
        // meta 7 gets the base key plus ".2" and meta -1 gets ".0".
        int meta = Math.max(NEURAL_LATTICE, Math.min(CAUSAL_SINGULARITY, stack.func_77960_j()));
        return super.func_77658_a() + "." + meta;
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
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (!this.func_194125_a(tab)) {
            return;
        }
        // Lists one stack for each of the three variants, but only when the requested tab matches
        // this item.
        for (int i = 0; i < TYPE_COUNT; i++) {
            items.add(new ItemStack(this, 1, i));
        }
    }
}
