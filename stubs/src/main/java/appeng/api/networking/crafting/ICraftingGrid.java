// Stand-in for AE2's appeng.api.networking.crafting.ICraftingGrid: the grid's crafting options and CPUs.
package appeng.api.networking.crafting;

import appeng.api.storage.data.IAEItemStack;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import net.minecraft.world.World;

public interface ICraftingGrid {
    /** Registered options whose outputs include the wanted item, highest priority first. */
    ImmutableCollection<ICraftingPatternDetails> getCraftingFor(IAEItemStack whatToCraft, ICraftingPatternDetails details,
            int slot, World world);

    ImmutableSet<ICraftingCPU> getCpus();
}
