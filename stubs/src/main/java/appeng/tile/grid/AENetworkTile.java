// Stand-in for AE2's appeng.tile.grid.AENetworkTile: a tile with a grid node (through its proxy).
package appeng.tile.grid;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.me.helpers.AENetworkProxy;
import appeng.tile.AEBaseTile;

import net.minecraft.nbt.NBTTagCompound;

public class AENetworkTile extends AEBaseTile implements IActionHost {
    private final AENetworkProxy proxy = new AENetworkProxy(this);

    public AENetworkProxy getProxy() {
        return proxy;
    }

    @Override
    public IGridNode getActionableNode() {
        return proxy.getNode();
    }

    @Override
    public void onReady() {
        super.onReady();
        proxy.onReady();
    }

    /**
     * Only invalidation takes the node off the grid here; AE2 also does this when the chunk
     * unloads.
     */
    @Override
    public void func_145843_s() {
        super.func_145843_s();
        proxy.invalidate();
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        proxy.readFromNBT(compound);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        proxy.writeToNBT(compound);
        return compound;
    }
}
