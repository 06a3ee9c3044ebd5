// Stand-in for JEI's mezz.jei.gui.recipes.RecipeLayout: the slots a category filled for one recipe.
package mezz.jei.gui.recipes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mezz.jei.api.gui.IGuiIngredient;
import mezz.jei.api.gui.IGuiItemStackGroup;
import mezz.jei.api.gui.IRecipeLayout;
import net.minecraft.item.ItemStack;

public class RecipeLayout implements IRecipeLayout, IGuiItemStackGroup {
    private final Map<Integer, Slot> slots = new TreeMap<>();

    @Override
    public IGuiItemStackGroup getItemStacks() {
        return this;
    }

    @Override
    public void init(int slotIndex, boolean input, int xPosition, int yPosition) {
        slots.put(slotIndex, new Slot(input, xPosition, yPosition));
    }

    @Override
    public void set(int slotIndex, List<ItemStack> ingredients) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : ingredients) {
            if (stack != null && !stack.func_190926_b()) {
                copies.add(stack.func_77946_l());
            }
        }
        slots.get(slotIndex).ingredients = copies;
    }

    @Override
    public Map<Integer, Slot> getGuiIngredients() {
        return Collections.unmodifiableMap(slots);
    }

    public static final class Slot implements IGuiIngredient<ItemStack> {
        private final boolean input;
        public final int x;
        public final int y;
        private List<ItemStack> ingredients = Collections.emptyList();

        private Slot(boolean input, int x, int y) {
            this.input = input;
            this.x = x;
            this.y = y;
        }

        // JEI cycles through the alternatives over time; the first one is shown at the start.
        @Override
        public ItemStack getDisplayedIngredient() {
            // Always the first alternative in this stub; JEI cycles through them.
            return ingredients.isEmpty() ? null : ingredients.get(0);
        }

        @Override
        public List<ItemStack> getAllIngredients() {
            return Collections.unmodifiableList(ingredients);
        }

        @Override
        public boolean isInput() {
            return input;
        }
    }
}
