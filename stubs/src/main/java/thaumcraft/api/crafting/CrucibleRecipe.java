// Stand-in for Thaumcraft 6's thaumcraft.api.crafting.CrucibleRecipe: catalyst item + essentia -> output.
package thaumcraft.api.crafting;

import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

public class CrucibleRecipe implements IThaumcraftRecipe {
    private final String research;
    private final ItemStack recipeOutput;
    private final Ingredient catalyst;
    private final AspectList aspects;
    /** Identifies the recipe (research, output and aspects), e.g. in a thaumatorium's recipe list. */
    public int hash;

    public CrucibleRecipe(String research, ItemStack result, Object catalyst, AspectList aspects) {
        this.research = research;
        this.recipeOutput = result.func_77946_l();
        this.catalyst = ThaumcraftApiHelper.getIngredient(catalyst);
        this.aspects = aspects;
        StringBuilder key = new StringBuilder(this.research).append('|')
                .append(recipeOutput.func_77955_b(new NBTTagCompound()));
        for (Map.Entry<Aspect, Integer> e : aspects.aspects.entrySet()) {
            key.append('|').append(e.getKey().getTag()).append('=').append(e.getValue());
        }
        this.hash = key.toString().hashCode();
    }

    public boolean catalystMatches(ItemStack stack) {
        return !stack.func_190926_b() && catalyst.apply(stack);
    }

    public Ingredient getCatalyst() {
        return catalyst;
    }

    public ItemStack getRecipeOutput() {
        return recipeOutput;
    }

    public AspectList getAspects() {
        return aspects;
    }

    @Override
    public String getResearch() {
        return research;
    }
}
