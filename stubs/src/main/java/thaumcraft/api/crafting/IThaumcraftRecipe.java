// Stand-in for Thaumcraft 6's thaumcraft.api.crafting.IThaumcraftRecipe: a recipe in TC's registry, gated by research.
package thaumcraft.api.crafting;

public interface IThaumcraftRecipe {
    /** Research key ("KEY" or "KEY@stage") the player must know; empty for none. */
    String getResearch();
}
