// Stand-in for JEI's mezz.jei.api.gui.IGuiIngredient: one slot's ingredients and whether it is an input.
package mezz.jei.api.gui;

import java.util.List;

import javax.annotation.Nullable;

public interface IGuiIngredient<T> {
    @Nullable
    T getDisplayedIngredient();

    List<T> getAllIngredients();

    boolean isInput();
}
