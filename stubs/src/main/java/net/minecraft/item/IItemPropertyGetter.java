// Stand-in for Minecraft's net.minecraft.item.IItemPropertyGetter: a model property of a stack.
package net.minecraft.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public interface IItemPropertyGetter {
    /** apply */
    float func_185085_a(ItemStack stack, World world, EntityLivingBase entity);
}
