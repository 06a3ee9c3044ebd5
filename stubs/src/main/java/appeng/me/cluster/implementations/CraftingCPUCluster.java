// Stand-in for AE2's appeng.me.cluster.implementations.CraftingCPUCluster: a plain crafting CPU. Given an
// output, it takes an option's inputs out of ME storage (substitutes where the pattern allows), puts them in
// an InventoryCrafting and pushes it to the option's provider, until enough is started; it then waits until
// the outputs are stored in ME.
package appeng.me.cluster.implementations;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.me.Grid;
import appeng.me.cache.CraftingGridCache;
import appeng.util.item.ItemList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;

public final class CraftingCPUCluster implements ICraftingCPU {
    private final Grid grid;
    private final IActionSource source = Optional::empty;
    private IAEItemStack finalOutput;
    private long toStart;
    private IItemList<IAEItemStack> waitingFor = new ItemList<>();

    public CraftingCPUCluster(Grid grid) {
        this.grid = grid;
    }

    /**
     * Host: asks the CPU to make what (its size is the amount). False when busy or when no option on the
     * grid makes it. Starts what it can at once; the rest on the following world ticks.
     */
    public boolean submitJob(IAEItemStack what) {
        // Any amount is accepted here, while AE2 refuses a job that does not fit the CPU's storage
        // bytes.
        if (isBusy() || what == null || !what.isMeaningful() || crafting().getCraftingFor(what, null, 0, null).isEmpty()) {
            return false;
        }
        finalOutput = what.copy();
        toStart = what.getStackSize();
        waitingFor = new ItemList<>();
        tick();
        return true;
    }

    @Override
    public boolean isBusy() {
        return finalOutput != null;
    }

    @Override
    public IAEItemStack getFinalOutput() {
        return finalOutput == null ? null : finalOutput.copy();
    }

    /** What the CPU still waits for of that item (null when nothing). */
    public IAEItemStack making(IAEItemStack what) {
        IAEItemStack waiting = finalOutput == null ? null : waitingFor.findPrecise(what);
        return waiting == null ? null : waiting.copy();
    }

    /** Drops the job; the items already pushed stay with the machine that took them. */
    public void cancel() {
        finalOutput = null;
        toStart = 0;
        waitingFor = new ItemList<>();
    }

    /** Pushes as many crafts as the providers accept (AE2 does this every tick). */
    public void tick() {
        // Crafts start without limit here; in AE2, co-processors cap the pushes per tick.
        while (finalOutput != null && toStart > 0 && pushOne()) {
            // keep starting crafts while providers accept them
        }
        finishIfDone();
    }

    /** Items stored in the grid: those the CPU waits for count as made. */
    public void onItemsStored(IAEItemStack stored) {
        IAEItemStack waiting = finalOutput == null ? null : waitingFor.findPrecise(stored);
        if (waiting != null) {
            waitingFor.add(stored.copy().setStackSize(-Math.min(waiting.getStackSize(), stored.getStackSize())));
            finishIfDone();
        }
    }

    private void finishIfDone() {
        if (finalOutput != null && toStart <= 0 && waitingFor.isEmpty()) {
            finalOutput = null;
        }
    }

    private CraftingGridCache crafting() {
        return (CraftingGridCache) grid.getCache(ICraftingGrid.class);
    }

    private boolean pushOne() {
        IMEMonitor<IAEItemStack> storage = grid.getCache(IStorageGrid.class)
                .getInventory(AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class));
        // Only options that make the output itself are tried; AE2 also plans crafts for missing
        // inputs.
        for (ICraftingPatternDetails details : crafting().getCraftingFor(finalOutput, null, 0, null)) {
            ICraftingProvider provider = crafting().getProvider(details);
            if (provider == null || provider.isBusy()) {
                continue;
            }
            // Inputs leave ME storage only when pushed, while AE2 moves the whole job's items into
            // the CPU at start.
            InventoryCrafting table = takeInputs(details, storage);
            if (table == null) {
                continue;
            }
            if (provider.pushPattern(details, table)) {
                long made = 0;
                for (IAEItemStack output : details.getOutputs()) {
                    if (output != null && output.isSameType(finalOutput)) {
                        made += output.getStackSize();
                    }
                }
                waitingFor.add(finalOutput.copy().setStackSize(Math.max(1, made)));
                toStart -= Math.max(1, made);
                return true;
            }
            putBack(table, storage);
        }
        return false;
    }

    private InventoryCrafting takeInputs(ICraftingPatternDetails details, IMEMonitor<IAEItemStack> storage) {
        IAEItemStack[] inputs = details.getInputs();
        int width = inputs.length <= 9 ? 3 : 4;
        InventoryCrafting table = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return false;
            }
        }, width, Math.max(3, (inputs.length + width - 1) / width));
        for (int slot = 0; slot < inputs.length; slot++) {
            if (inputs[slot] == null) {
                continue;
            }
            IAEItemStack taken = take(storage, inputs[slot]);
            if (taken == null && details.canSubstitute()) {
                for (IAEItemStack alternative : details.getSubstituteInputs(slot)) {
                    taken = take(storage, alternative.copy().setStackSize(inputs[slot].getStackSize()));
                    if (taken != null) {
                        break;
                    }
                }
            }
            if (taken == null) {
                putBack(table, storage);
                return null;
            }
            table.func_70299_a(slot, taken.createItemStack());
        }
        return table;
    }

    private IAEItemStack take(IMEMonitor<IAEItemStack> storage, IAEItemStack wanted) {
        IAEItemStack available = storage.extractItems(wanted, Actionable.SIMULATE, source);
        if (available == null || available.getStackSize() < wanted.getStackSize()) {
            return null;
        }
        return storage.extractItems(wanted, Actionable.MODULATE, source);
    }

    private void putBack(InventoryCrafting table, IMEMonitor<IAEItemStack> storage) {
        IItemStorageChannel channel = AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class);
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < table.func_70302_i_(); slot++) {
            if (!table.func_70301_a(slot).func_190926_b()) {
                stacks.add(table.func_70301_a(slot));
                table.func_70299_a(slot, ItemStack.field_190927_a);
            }
        }
        for (ItemStack stack : stacks) {
            storage.injectItems(channel.createStack(stack), Actionable.MODULATE, source);
        }
    }
}
