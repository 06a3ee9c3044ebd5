// Stand-in for AE2's appeng.me.GridNode: a machine's node; it is on its world's grid while the machine is in the world.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;

import net.minecraft.world.World;

public final class GridNode implements IGridNode {
    private final IActionHost machine;
    private final World world;
    Grid grid;

    public GridNode(IActionHost machine, World world) {
        this.machine = machine;
        this.world = world;
    }

    @Override
    public IGrid getGrid() {
        return grid;
    }

    @Override
    public IActionHost getMachine() {
        return machine;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isActive() {
        // Unlike AE2, only power decides this, and channels never count.
        return grid != null && grid.isPowered();
    }
}
