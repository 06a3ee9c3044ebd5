// Stand-in for AE2's appeng.me.helpers.AENetworkProxy: a tile's link to the grid (node, flags, owner).
package appeng.me.helpers;

import java.util.EnumSet;
import java.util.UUID;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.storage.IStorageGrid;
import appeng.me.Grid;
import appeng.me.GridAccessException;
import appeng.me.GridNode;
import appeng.tile.grid.AENetworkTile;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class AENetworkProxy {
    private final AENetworkTile tile;
    private final EnumSet<GridFlags> flags = EnumSet.noneOf(GridFlags.class);
    private double idlePowerUsage;
    private UUID owner;
    private GridNode node;

    public AENetworkProxy(AENetworkTile tile) {
        this.tile = tile;
    }

    public void setFlags(GridFlags... requireChannel) {
        flags.clear();
        for (GridFlags flag : requireChannel) {
            flags.add(flag);
        }
    }

    /**
     * Only kept: nothing here draws it, while AE2 charges idle usage to the grid's power.
     */
    public void setIdlePowerUsage(double idle) {
        this.idlePowerUsage = idle;
    }

    public void setOwner(EntityPlayer player) {
        this.owner = player.func_110124_au();
        tile.func_70296_d();
    }

    /** Host: the placing player's id (null when nobody placed it). */
    public UUID getOwner() {
        return owner;
    }

    /** On a powered grid. */
    public boolean isActive() {
        return node != null && node.isActive();
    }

    public IGrid getGrid() throws GridAccessException {
        IGrid grid = node == null ? null : node.getGrid();
        if (grid == null) {
            throw new GridAccessException();
        }
        return grid;
    }

    public IStorageGrid getStorage() throws GridAccessException {
        return getGrid().getCache(IStorageGrid.class);
    }

    /** The node, null until the tile is ready in a server world. */
    public IGridNode getNode() {
        return node;
    }

    /** The tile is in its world: on a server world its node joins the world's grid. */
    public void onReady() {
        World world = tile.func_145831_w();
        if (world == null || world.field_72995_K) {
            return;
        }
        if (node == null) {
            node = new GridNode(tile, world);
        }
        // One grid per world here, while in AE2 only connected nodes share a grid.
        Grid.forWorld(world).addNode(node);
    }

    /** The tile left the world: its node leaves the grid. */
    public void invalidate() {
        if (node != null && node.getGrid() != null) {
            ((Grid) node.getGrid()).removeNode(node);
        }
    }

    public void writeToNBT(NBTTagCompound tag) {
        if (owner != null) {
            tag.func_74778_a("owner", owner.toString());
        }
    }

    public void readFromNBT(NBTTagCompound tag) {
        owner = tag.func_74764_b("owner") ? UUID.fromString(tag.func_74779_i("owner")) : null;
    }
}
