// Stand-in for Minecraft's net.minecraft.init.SoundEvents (plain).
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

/**
 * Not looked up in the sound registry, as Minecraft's are.
 */
public class SoundEvents {
    /** BLOCK_ENCHANTMENT_TABLE_USE */
    public static final SoundEvent field_190021_aL = new SoundEvent(new ResourceLocation("block.enchantment_table.use"));
}
