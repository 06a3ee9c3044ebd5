// Stand-in for AE2's appeng.me.cache.CraftingGridCache: the grid's crafting options (asked from every
// ICraftingProvider) and its CPUs (one to start with).
package appeng.me.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingProviderHelper;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import net.minecraft.world.World;

public final class CraftingGridCache implements ICraftingGrid, ICraftingProviderHelper {
    private final Grid grid;
    private final Map<ICraftingPatternDetails, ICraftingProvider> options = new LinkedHashMap<>();
    private final List<CraftingCPUCluster> cpus = new ArrayList<>();

    public CraftingGridCache(Grid grid) {
        this.grid = grid;
        cpus.add(new CraftingCPUCluster(grid));
    }

    /** Forgets every option and asks each ICraftingProvider on the grid again. */
    public void updatePatterns() {
        options.clear();
        for (IGridNode node : grid.getNodes()) {
            if (node.getMachine() instanceof ICraftingProvider) {
                ((ICraftingProvider) node.getMachine()).provideCrafting(this);
            }
        }
    }

    @Override
    public void addCraftingOption(ICraftingProvider medium, ICraftingPatternDetails details) {
        // Each pattern keeps one provider here, the last to offer it, whereas AE2 keeps a list of
        // every medium offering that pattern.
        options.put(details, medium);
    }

    /**
     * In this stub details, slot and world are ignored and only exact output matches count,
     * whereas AE2 can use them to accept a substitute output that the pattern's slot allows.
     */
    @Override
    public ImmutableCollection<ICraftingPatternDetails> getCraftingFor(IAEItemStack whatToCraft,
            ICraftingPatternDetails details, int slot, World world) {
        List<ICraftingPatternDetails> found = new ArrayList<>();
        for (ICraftingPatternDetails option : options.keySet()) {
            for (IAEItemStack output : option.getOutputs()) {
                if (output != null && output.isSameType(whatToCraft)) {
                    found.add(option);
                    break;
                }
            }
        }
        found.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        return ImmutableList.copyOf(found);
    }

    /** The provider that offered the option, null if it is no longer offered. */
    public ICraftingProvider getProvider(ICraftingPatternDetails details) {
        return options.get(details);
    }

    @Override
    public ImmutableSet<ICraftingCPU> getCpus() {
        return ImmutableSet.copyOf(cpus);
    }

    /** Host: gives the grid one more crafting CPU. */
    public CraftingCPUCluster addCpu() {
        CraftingCPUCluster cpu = new CraftingCPUCluster(grid);
        cpus.add(cpu);
        return cpu;
    }

    public void onItemsStored(IAEItemStack stored) {
        for (CraftingCPUCluster cpu : new ArrayList<>(cpus)) {
            cpu.onItemsStored(stored);
        }
    }

    public void tick() {
        for (CraftingCPUCluster cpu : new ArrayList<>(cpus)) {
            cpu.tick();
        }
    }
}
