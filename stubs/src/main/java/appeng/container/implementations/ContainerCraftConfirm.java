// Stand-in for AE2's appeng.container.implementations.ContainerCraftConfirm: the "confirm crafting" screen's
// container. The server knows the terminal host and the requested stack, works out the plan from the grid's
// first crafting option, and sends target and plan to the client (detectAndSendChanges).
package appeng.container.implementations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEItemStack;
import appeng.core.AppEng;
import appeng.core.sync.PacketMEInventoryUpdate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;

public class ContainerCraftConfirm extends Container {
    private final InventoryPlayer inventoryPlayer;
    private final ITerminalHost host;
    private IAEItemStack target;
    private final List<IAEItemStack> plan = new ArrayList<>();
    private boolean changed;

    public ContainerCraftConfirm(InventoryPlayer ip, ITerminalHost host) {
        this.inventoryPlayer = ip;
        this.host = host;
    }

    /** The terminal host the request came from. */
    public Object getTarget() {
        return host;
    }

    /** What is to be crafted (its size the amount), null before a request. */
    public IAEItemStack getTargetStack() {
        return target == null ? null : target.copy();
    }

    /** The plan's stacks: the target, then the inputs of the crafts that make it. */
    public List<IAEItemStack> getPlan() {
        return Collections.unmodifiableList(plan);
    }

    /** Host (server): the player asked to craft this many of an item (AE2's job request); the plan is worked out. */
    public void setTargetStack(IAEItemStack what) {
        target = what.copy();
        plan.clear();
        plan.add(target.copy());
        IGridNode node = host.getActionableNode();
        IGrid grid = node == null ? null : node.getGrid();
        if (grid != null) {
            // Takes only the first option's inputs, one level deep; AE2 computes a full crafting
            // job with sub-crafts.
            for (ICraftingPatternDetails details : grid.getCache(ICraftingGrid.class).getCraftingFor(target, null, 0, null)) {
                long perCraft = details.getPrimaryOutput() == null ? 1 : Math.max(1, details.getPrimaryOutput().getStackSize());
                long crafts = (target.getStackSize() + perCraft - 1) / perCraft;
                for (IAEItemStack input : details.getCondensedInputs()) {
                    plan.add(input.copy().setStackSize(input.getStackSize() * crafts));
                }
                break;
            }
        }
        changed = true;
    }

    /** Client: target and plan as the server sent them. */
    public void postUpdate(IAEItemStack target, List<IAEItemStack> plan) {
        this.target = target;
        this.plan.clear();
        this.plan.addAll(plan);
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        if (changed && target != null && inventoryPlayer.field_70458_d instanceof EntityPlayerMP) {
            changed = false;
            AppEng.NETWORK.sendTo(new PacketMEInventoryUpdate(target, plan), (EntityPlayerMP) inventoryPlayer.field_70458_d);
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // Always true here; AE2's containers return false once they are no longer valid.
        return true;
    }
}
