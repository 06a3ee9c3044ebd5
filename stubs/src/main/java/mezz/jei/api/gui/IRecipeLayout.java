// Stand-in for JEI's mezz.jei.api.gui.IRecipeLayout: the slots of one recipe as JEI shows it.
package mezz.jei.api.gui;

public interface IRecipeLayout {
    IGuiItemStackGroup getItemStacks();
}
