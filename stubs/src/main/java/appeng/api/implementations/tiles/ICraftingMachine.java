// Stand-in for AE2's appeng.api.implementations.tiles.ICraftingMachine: a machine an interface pushes patterns into.
package appeng.api.implementations.tiles;

import appeng.api.networking.crafting.ICraftingPatternDetails;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.util.EnumFacing;

public interface ICraftingMachine {
    boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table, EnumFacing ejectionDirection);

    boolean acceptsPlans();
}
