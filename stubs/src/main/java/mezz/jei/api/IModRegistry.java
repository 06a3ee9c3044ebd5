// Stand-in for JEI's mezz.jei.api.IModRegistry: what a plugin adds during register.
package mezz.jei.api;

import java.util.Collection;

import mezz.jei.api.recipe.transfer.IRecipeTransferRegistry;
import net.minecraft.client.gui.inventory.GuiContainer;

public interface IModRegistry {
    void addRecipeCatalyst(Object catalystIngredient, String... recipeCategoryUids);

    void addRecipeClickArea(Class<? extends GuiContainer> guiContainerClass, int xPos, int yPos, int width, int height,
            String... recipeCategoryUids);

    IRecipeTransferRegistry getRecipeTransferRegistry();

    void addRecipes(Collection<?> recipes, String recipeCategoryUid);
}
