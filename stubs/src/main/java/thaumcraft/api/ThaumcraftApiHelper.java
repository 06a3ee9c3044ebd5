// Stand-in for Thaumcraft 6's thaumcraft.api.ThaumcraftApiHelper: turns a recipe input (ItemStack or Ingredient) into an Ingredient.
package thaumcraft.api;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

public final class ThaumcraftApiHelper {
    private ThaumcraftApiHelper() {
    }

    public static Ingredient getIngredient(Object input) {
        if (input instanceof Ingredient) {
            return (Ingredient) input;
        }
        if (input instanceof ItemStack) {
            return Ingredient.func_193369_a(((ItemStack) input).func_77946_l());
        }
        throw new IllegalArgumentException("Unsupported recipe input: " + input);
    }
}
