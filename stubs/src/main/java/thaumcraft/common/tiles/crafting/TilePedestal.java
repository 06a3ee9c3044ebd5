// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.crafting.TilePedestal: one item slot, synced to clients.
package thaumcraft.common.tiles.crafting;

import thaumcraft.common.tiles.TileThaumcraftInventory;

public class TilePedestal extends TileThaumcraftInventory {
    public TilePedestal() {
        super(1);
    }
}
