// Stand-in for AE2's appeng.container.slot.SlotFake: a ghost slot holding a copy of one item; nothing is
// really put in or taken out (ContainerMEMonitorable handles clicks on it).
package appeng.container.slot;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class SlotFake extends AppEngSlot {
    public SlotFake(IItemHandler inv, int idx, int x, int y) {
        super(inv, idx, x, y);
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        return false;
    }

    @Override
    public boolean func_82869_a(EntityPlayer player) {
        return false;
    }

    /** Stores a copy of one of the stack (empty clears). */
    @Override
    public void func_75215_d(ItemStack stack) {
        ItemStack one = stack.func_190926_b() ? ItemStack.field_190927_a : stack.func_77946_l();
        if (!one.func_190926_b()) {
            one.func_190920_e(1);
        }
        super.func_75215_d(one);
    }
}
