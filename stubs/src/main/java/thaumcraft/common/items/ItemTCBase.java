// Stand-in for Thaumcraft 6's thaumcraft.common.items.ItemTCBase: a TC item, optionally with named metadata variants.
package thaumcraft.common.items;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemTCBase extends Item {
    private final String[] variants;

    public ItemTCBase(String name, String... variants) {
        this.variants = variants;
        setRegistryName("thaumcraft", name);
        func_77655_b(name);
        func_77627_a(variants.length > 0);
    }

    /** The variant's key, e.g. "item.ingot.thaumium" (metadata clamped to the variants). */
    @Override
    public String func_77667_c(ItemStack stack) {
        if (variants.length == 0) {
            return super.func_77667_c(stack);
        }
        int meta = Math.max(0, Math.min(variants.length - 1, stack.func_77960_j()));
        return super.func_77667_c(stack) + "." + variants[meta];
    }
}
