// Stand-in for Forge's net.minecraftforge.oredict.OreDictionary: stack matching with the metadata wildcard.
package net.minecraftforge.oredict;

import net.minecraft.item.ItemStack;

public class OreDictionary {
    public static final int WILDCARD_VALUE = 32767;

    /** Same item, and same metadata (or, when not strict, the target's metadata is the wildcard). */
    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (input.func_190926_b() != target.func_190926_b()) {
            return false;
        }
        return target.func_77973_b() == input.func_77973_b()
                && (target.func_77960_j() == WILDCARD_VALUE && !strict || target.func_77960_j() == input.func_77960_j());
    }
}
