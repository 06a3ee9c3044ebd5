// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrideList: picks the model for a stack.
package net.minecraft.client.renderer.block.model;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemOverrideList {
    /** NONE */
    public static final ItemOverrideList field_188022_a = new ItemOverrideList(Collections.emptyList());

    public ItemOverrideList(List<ItemOverride> overrides) {
    }

    /** Forge: the model for this stack; with no overrides, the model itself. */
    public IBakedModel handleItemState(IBakedModel originalModel, ItemStack stack, World world, EntityLivingBase entity) {
        // The overrides passed in are ignored, unlike the game's.
        return originalModel;
    }
}
