// Stand-in for Forge's net.minecraftforge.fml.common.registry.ForgeRegistries: the block and item registries.
package net.minecraftforge.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Only two of Forge's many registries.
 */
public class ForgeRegistries {
    /** Backed by Block.REGISTRY */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Block.field_149771_c);
    /** Backed by Item.REGISTRY */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Item.field_150901_e);
}
