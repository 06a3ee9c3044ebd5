// Stand-in for AE2's appeng.api.definitions.IItemDefinition: one AE2 item (item + metadata).
package appeng.api.definitions;

import java.util.Optional;

import net.minecraft.item.ItemStack;

public interface IItemDefinition {
    /** A stack of the item, empty when the item is not registered. */
    Optional<ItemStack> maybeStack(int stackSize);
}
