// Stand-in for AE2's appeng.api.networking.crafting.ICraftingPatternDetails: one crafting option (inputs -> outputs).
package appeng.api.networking.crafting;

import java.util.Collections;
import java.util.List;

import appeng.api.storage.data.IAEItemStack;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public interface ICraftingPatternDetails {
    ItemStack getPattern();

    boolean isValidItemForSlot(int slotIndex, ItemStack itemStack, World world);

    /** A crafting-table pattern (true) or a processing pattern (false). */
    boolean isCraftable();

    /** Inputs by slot (null for an empty slot). */
    IAEItemStack[] getInputs();

    IAEItemStack[] getCondensedInputs();

    IAEItemStack[] getCondensedOutputs();

    IAEItemStack[] getOutputs();

    boolean canSubstitute();

    ItemStack getOutput(InventoryCrafting craftingInv, World world);

    int getPriority();

    void setPriority(int priority);

    /** Items that may stand in for the input of that slot. */
    default List<IAEItemStack> getSubstituteInputs(int slot) {
        return Collections.emptyList();
    }

    default IAEItemStack getPrimaryOutput() {
        IAEItemStack[] outputs = getOutputs();
        return outputs.length == 0 ? null : outputs[0];
    }
}
