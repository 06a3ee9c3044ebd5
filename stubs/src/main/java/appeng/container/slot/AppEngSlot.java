// Stand-in for AE2's appeng.container.slot.AppEngSlot: a container slot on an IItemHandler; it keeps the
// position the container gave it (getX/getY) so GUIs can lay it out again.
package appeng.container.slot;

import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class AppEngSlot extends SlotItemHandler {
    private final int x;
    private final int y;

    public AppEngSlot(IItemHandler inv, int idx, int x, int y) {
        super(inv, idx, x, y);
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
