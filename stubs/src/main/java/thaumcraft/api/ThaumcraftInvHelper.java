// Stand-in for Thaumcraft 6's thaumcraft.api.ThaumcraftInvHelper: item comparison for crafting.
package thaumcraft.api;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

public final class ThaumcraftInvHelper {
    private ThaumcraftInvHelper() {
    }

    /** Same item, same metadata (32767 on either side matches any) and equal NBT; counts are ignored. */
    public static boolean areItemStacksEqualForCrafting(ItemStack stack, ItemStack target) {
        if (stack.func_190926_b() || target.func_190926_b() || stack.func_77973_b() != target.func_77973_b()) {
            return false;
        }
        int a = stack.func_77960_j();
        int b = target.func_77960_j();
        return (a == b || a == OreDictionary.WILDCARD_VALUE || b == OreDictionary.WILDCARD_VALUE)
                && ItemStack.func_77970_a(stack, target);
    }
}
