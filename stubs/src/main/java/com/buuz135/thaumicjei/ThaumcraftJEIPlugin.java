// Stand-in for Thaumic JEI's com.buuz135.thaumicjei.ThaumcraftJEIPlugin: adds the infusion category to JEI.
package com.buuz135.thaumicjei;

import com.buuz135.thaumicjei.category.InfusionCategory;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JEIPlugin;
import mezz.jei.api.recipe.IRecipeCategoryRegistration;

@JEIPlugin
public class ThaumcraftJEIPlugin implements IModPlugin {
    @Override
    public void registerCategories(IRecipeCategoryRegistration registry) {
        // Only the infusion category and no recipes, while Thaumic JEI registers several
        // categories and their recipes.
        registry.addRecipeCategories(new InfusionCategory());
    }
}
