// Stand-in for Thaumcraft 6's thaumcraft.common.lib.utils.InventoryUtils: ejecting a stack into the neighbouring inventory.
package thaumcraft.common.lib.utils;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

public final class InventoryUtils {
    private InventoryUtils() {
    }

    /** Inserts into the item handler of the block on that side (entered from the facing side); the rest drops there. */
    public static void ejectStackAt(World world, BlockPos pos, EnumFacing side, ItemStack stack) {
        BlockPos target = pos.func_177972_a(side);
        TileEntity tile = world.func_175625_s(target);
        ItemStack rest = stack.func_77946_l();
        EnumFacing face = side.func_176734_d();
        IItemHandler handler = tile == null ? null
                : tile.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, face);
        if (handler != null) {
            for (int slot = 0; slot < handler.getSlots() && !rest.func_190926_b(); slot++) {
                rest = handler.insertItem(slot, rest, false);
            }
        }
        if (!rest.func_190926_b()) {
            Block.func_180635_a(world, target, rest);
        }
    }
}
