// Stand-in for Minecraft's net.minecraft.inventory.InventoryHelper: drops stacks into the world.
package net.minecraft.inventory;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class InventoryHelper {
    /** spawnItemStack: the whole stack as one item entity at x, y, z (the stack is emptied, as vanilla) */
    public static void func_180173_a(World world, double x, double y, double z, ItemStack stack) {
        if (!stack.func_190926_b()) {
            // One entity here; vanilla scatters the stack as pieces of 10 to 30 items.
            world.func_72838_d(new EntityItem(world, x, y, z, stack.func_77979_a(stack.func_190916_E())));
        }
    }
}
