// Stand-in for Minecraft's net.minecraft.entity.item.EntityItem: an item stack lying in the world.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private final ItemStack item;

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        super(world);
        setPosition(x, y, z);
        this.item = stack;
    }

    public ItemStack func_92059_d() {
        return item;
    }

    /**
     * Unlike Minecraft's, no movement, merging or despawn timer.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        if (item.func_190926_b()) {
            setDead();
        }
    }
}
