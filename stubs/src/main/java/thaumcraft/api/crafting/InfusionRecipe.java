// Stand-in for Thaumcraft 6's thaumcraft.api.crafting.InfusionRecipe: central item + pedestal components + essentia -> output.
package thaumcraft.api.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.capabilities.ThaumcraftCapabilities;

public class InfusionRecipe implements IThaumcraftRecipe {
    private final String research;
    /** An ItemStack, an Object[] {NBT key, NBTBase} applied to the central item, or an Enchantment raised on it. */
    private final Object output;
    private final int instability;
    private final AspectList aspects;
    private final Ingredient sourceInput;
    private final List<Ingredient> components = new ArrayList<>();

    public InfusionRecipe(String research, Object output, int instability, AspectList aspects, Object central,
            Object[] components) {
        this.research = research;
        this.output = output instanceof ItemStack ? ((ItemStack) output).func_77946_l() : output;
        this.instability = instability;
        this.aspects = aspects;
        this.sourceInput = ThaumcraftApiHelper.getIngredient(central);
        for (Object component : components) {
            this.components.add(ThaumcraftApiHelper.getIngredient(component));
        }
    }

    /** The player knows the research, the central item fits, the components pair one-to-one with the recipe's. */
    public boolean matches(List<ItemStack> input, ItemStack central, EntityPlayer player) {
        if (!research.isEmpty() && !ThaumcraftCapabilities.knowsResearch(player, research)) {
            return false;
        }
        if (central.func_190926_b() || !sourceInput.apply(central) || input.size() != components.size()) {
            return false;
        }
        return assign(input, 0, new boolean[components.size()]);
    }

    private boolean assign(List<ItemStack> input, int index, boolean[] used) {
        if (index >= input.size()) {
            return true;
        }
        for (int i = 0; i < components.size(); i++) {
            if (!used[i] && components.get(i).apply(input.get(index))) {
                used[i] = true;
                if (assign(input, index + 1, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public String getResearch() {
        return research;
    }

    public Ingredient getRecipeInput() {
        return sourceInput;
    }

    public List<Ingredient> getComponents() {
        return components;
    }

    public Object getRecipeOutput() {
        return output;
    }

    public Object getRecipeOutput(EntityPlayer player, ItemStack central, List<ItemStack> components) {
        return output;
    }

    public AspectList getAspects() {
        return aspects;
    }

    public AspectList getAspects(EntityPlayer player, ItemStack central, List<ItemStack> components) {
        return aspects;
    }

    public int getInstability(EntityPlayer player, ItemStack central, List<ItemStack> components) {
        return instability;
    }
}
