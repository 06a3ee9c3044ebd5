// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.crafting.TileThaumatoriumTop: the thaumatorium's upper block.
package thaumcraft.common.tiles.crafting;

import thaumcraft.common.tiles.TileThaumcraft;

/**
 * Only holds the field. Thaumcraft's top block also forwards calls to the thaumatorium below.
 */
public class TileThaumatoriumTop extends TileThaumcraft {
    /** The thaumatorium below, once looked up. */
    public TileThaumatorium thaumatorium;
}
