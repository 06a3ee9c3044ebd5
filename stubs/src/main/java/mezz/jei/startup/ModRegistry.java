// Stand-in for JEI's mezz.jei.startup.ModRegistry: records what plugins register and runs recipe transfers.
package mezz.jei.startup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModRegistry;
import mezz.jei.api.gui.IRecipeLayout;
import mezz.jei.api.recipe.IRecipeCategory;
import mezz.jei.api.recipe.IRecipeCategoryRegistration;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferRegistry;
import mezz.jei.gui.recipes.RecipeLayout;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;

public class ModRegistry implements IModRegistry, IRecipeTransferRegistry, IRecipeCategoryRegistration {
    private final Map<String, IRecipeCategory<?>> categories = new HashMap<>();
    private final Map<String, List<Object>> catalysts = new HashMap<>();
    private final Map<String, List<Object>> recipes = new HashMap<>();
    private final Map<String, List<IRecipeTransferHandler<?>>> transferHandlers = new HashMap<>();
    private final List<ClickArea> clickAreas = new ArrayList<>();

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            // A second category with an already registered uid silently replaces the first here,
            // whereas JEI throws on a duplicate uid.
            categories.put(category.getUid(), category);
        }
    }

    @Override
    public void addRecipeCatalyst(Object catalystIngredient, String... recipeCategoryUids) {
        for (String uid : recipeCategoryUids) {
            catalysts.computeIfAbsent(uid, k -> new ArrayList<>()).add(catalystIngredient);
        }
    }

    @Override
    public void addRecipeClickArea(Class<? extends GuiContainer> guiContainerClass, int xPos, int yPos, int width,
            int height, String... recipeCategoryUids) {
        clickAreas.add(new ClickArea(guiContainerClass, xPos, yPos, width, height, recipeCategoryUids));
    }

    @Override
    public IRecipeTransferRegistry getRecipeTransferRegistry() {
        return this;
    }

    @Override
    public void addRecipeTransferHandler(IRecipeTransferHandler<?> recipeTransferHandler, String recipeCategoryUid) {
        transferHandlers.computeIfAbsent(recipeCategoryUid, k -> new ArrayList<>()).add(recipeTransferHandler);
    }

    @Override
    public void addRecipes(Collection<?> newRecipes, String recipeCategoryUid) {
        recipes.computeIfAbsent(recipeCategoryUid, k -> new ArrayList<>()).addAll(newRecipes);
    }

    public IRecipeCategory<?> getCategory(String uid) {
        return categories.get(uid);
    }

    public List<Object> getCatalysts(String uid) {
        return Collections.unmodifiableList(catalysts.getOrDefault(uid, Collections.emptyList()));
    }

    public List<Object> getRecipes(String uid) {
        return Collections.unmodifiableList(recipes.getOrDefault(uid, Collections.emptyList()));
    }

    public List<IRecipeTransferHandler<?>> getTransferHandlers(String uid) {
        return Collections.unmodifiableList(transferHandlers.getOrDefault(uid, Collections.emptyList()));
    }

    public List<ClickArea> getClickAreas() {
        return Collections.unmodifiableList(clickAreas);
    }

    /** Has the category registered under uid lay the recipe out, as JEI does when it shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IRecipeLayout createRecipeLayout(String uid, Object recipe) {
        IRecipeCategory category = categories.get(uid);
        if (category == null) {
            throw new IllegalArgumentException("No JEI recipe category " + uid);
        }
        RecipeLayout layout = new RecipeLayout();
        category.setRecipe(layout, recipe);
        return layout;
    }

    /**
     * The transfer button for the player's open container: the handler registered for that container class
     * is asked first without transferring, then, unless that gave a non-cosmetic error, with the transfer.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IRecipeTransferError transferRecipe(EntityPlayer player, IRecipeLayout layout, String uid,
            boolean maxTransfer) {
        Container container = player.field_71070_bA;
        for (IRecipeTransferHandler handler : getTransferHandlers(uid)) {
            if (container != null && handler.getContainerClass() == container.getClass()) {
                IRecipeTransferError check = handler.transferRecipe(container, layout, player, maxTransfer, false);
                if (check != null && check.getType() != IRecipeTransferError.Type.COSMETIC) {
                    return check;
                }
                return handler.transferRecipe(container, layout, player, maxTransfer, true);
            }
        }
        return () -> IRecipeTransferError.Type.INTERNAL;
    }

    public static final class ClickArea {
        public final Class<? extends GuiContainer> guiClass;
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public final List<String> uids;

        ClickArea(Class<? extends GuiContainer> guiClass, int x, int y, int width, int height, String[] uids) {
            this.guiClass = guiClass;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.uids = Arrays.asList(uids);
        }
    }
}
