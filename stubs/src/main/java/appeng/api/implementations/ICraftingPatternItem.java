// Stand-in for AE2's appeng.api.implementations.ICraftingPatternItem: an item that encodes a pattern.
package appeng.api.implementations;

import appeng.api.networking.crafting.ICraftingPatternDetails;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public interface ICraftingPatternItem {
    /** The pattern the stack encodes, or null. */
    ICraftingPatternDetails getPatternForItem(ItemStack stack, World world);
}
