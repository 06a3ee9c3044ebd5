// Stand-in for AE2's appeng.tile.misc.TileInterface: an ME interface on the grid holding patterns and items.
package appeng.tile.misc;

import appeng.api.networking.events.MENetworkCraftingPatternChange;
import appeng.helpers.DualityInterface;
import appeng.me.GridAccessException;
import appeng.tile.grid.AENetworkTile;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.items.CapabilityItemHandler;

public class TileInterface extends AENetworkTile {
    private final DualityInterface duality = new DualityInterface(this::func_70296_d, this::patternsChanged);

    public DualityInterface getInterfaceDuality() {
        return duality;
    }

    /** Tells the grid's crafting cache to ask its providers again, as AE2's interface does on a pattern change. */
    private void patternsChanged() {
        try {
            getProxy().getGrid().postEvent(new MENetworkCraftingPatternChange(null, getProxy().getNode()));
        } catch (GridAccessException ignored) {
            // not on a grid: nothing to tell
        }
    }

    @Override
    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY || super.hasCapability(capability, facing);
    }

    @Override
    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(duality.getStorage());
        }
        return super.getCapability(capability, facing);
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        duality.readFromNBT(compound);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        duality.writeToNBT(compound);
        return compound;
    }
}
