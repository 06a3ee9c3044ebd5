// Stand-in for AE2's appeng.api.networking.IGridNode: one machine's place on a grid.
package appeng.api.networking;

import appeng.api.networking.security.IActionHost;

import net.minecraft.world.World;

public interface IGridNode {
    /** The grid this node is on, null once it left it. */
    IGrid getGrid();

    IActionHost getMachine();

    World getWorld();

    /** On a grid that has power. */
    boolean isActive();
}
