// Stand-in for Thaumcraft 6's thaumcraft.api.crafting.ShapedArcaneRecipe: a shaped arcane workbench recipe (vis + crystals).
package thaumcraft.api.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.ResourceLocation;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.AspectList;

public class ShapedArcaneRecipe implements IThaumcraftRecipe {
    private final String research;
    private final ItemStack output;
    /** Row-major grid; null where the pattern has a space. */
    private final List<Ingredient> ingredients = new ArrayList<>();

    /** recipe: the pattern rows, then pairs of key character and input (ItemStack or Ingredient). */
    public ShapedArcaneRecipe(ResourceLocation group, String research, int vis, AspectList crystals, ItemStack result,
            Object... recipe) {
        this.research = research;
        this.output = result.func_77946_l();
        List<String> rows = new ArrayList<>();
        int index = 0;
        while (index < recipe.length && recipe[index] instanceof String) {
            rows.add((String) recipe[index++]);
        }
        Map<Character, Ingredient> keys = new HashMap<>();
        for (; index + 1 < recipe.length; index += 2) {
            keys.put((Character) recipe[index], ThaumcraftApiHelper.getIngredient(recipe[index + 1]));
        }
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                ingredients.add(c == ' ' ? null : keys.get(c));
            }
        }
    }

    @Override
    public String getResearch() {
        return research;
    }

    public ItemStack getRecipeOutput() {
        return output;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }
}
