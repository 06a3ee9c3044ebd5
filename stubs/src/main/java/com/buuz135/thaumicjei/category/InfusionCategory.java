// Stand-in for Thaumic JEI's com.buuz135.thaumicjei.category.InfusionCategory: shows TC infusion recipes.
package com.buuz135.thaumicjei.category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.gui.IGuiItemStackGroup;
import mezz.jei.api.gui.IRecipeLayout;
import mezz.jei.api.recipe.IRecipeCategory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTBase;
import thaumcraft.api.crafting.InfusionRecipe;

public class InfusionCategory implements IRecipeCategory<InfusionCategory.InfusionWrapper> {
    public static final String UID = "THAUMCRAFT_INFUSION";

    @Override
    public String getUid() {
        return UID;
    }

    // Slot 0 the output, slot 1 the central item, then the components in a circle around it.
    @Override
    public void setRecipe(IRecipeLayout recipeLayout, InfusionWrapper wrapper) {
        InfusionRecipe recipe = wrapper.getRecipe();
        IGuiItemStackGroup stacks = recipeLayout.getItemStacks();
        List<ItemStack> central = Arrays.asList(recipe.getRecipeInput().func_193365_a());
        stacks.init(0, false, 64, 0);
        stacks.set(0, outputs(recipe.getRecipeOutput(), central));
        stacks.init(1, true, 64, 64);
        stacks.set(1, central);
        List<Ingredient> components = recipe.getComponents();
        for (int i = 0; i < components.size(); i++) {
            double angle = 2 * Math.PI * i / components.size();
            stacks.init(i + 2, true, 64 + (int) (48 * Math.sin(angle)), 64 - (int) (48 * Math.cos(angle)));
            stacks.set(i + 2, Arrays.asList(components.get(i).func_193365_a()));
        }
    }

    // An NBT key and value as output means the central item with that tag written on it.
    private static List<ItemStack> outputs(Object output, List<ItemStack> central) {
        if (output instanceof ItemStack) {
            return Collections.singletonList((ItemStack) output);
        }
        List<ItemStack> results = new ArrayList<>();
        if (output instanceof Object[] && ((Object[]) output).length >= 2 && ((Object[]) output)[0] instanceof String
                && ((Object[]) output)[1] instanceof NBTBase) {
            Object[] tag = (Object[]) output;
            for (ItemStack stack : central) {
                ItemStack result = stack.func_77946_l();
                result.func_77983_a((String) tag[0], ((NBTBase) tag[1]).func_74737_b());
                results.add(result);
            }
        }
        return results;
    }

    public static class InfusionWrapper {
        private final InfusionRecipe recipe;

        public InfusionWrapper(InfusionRecipe recipe) {
            this.recipe = recipe;
        }

        public InfusionRecipe getRecipe() {
            return recipe;
        }
    }
}
