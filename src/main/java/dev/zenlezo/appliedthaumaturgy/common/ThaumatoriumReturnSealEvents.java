/*
 * Returns an installed return seal to the world when a thaumatorium is broken. On a break it reads
 * the tile at the broken position. If it is a thaumatorium with the seal flag set, it clears the
 * flag through the bridge and drops one seal item there. The handler runs at the lowest priority,
 * after other handlers of the event.
 */
package dev.zenlezo.appliedthaumaturgy.common;

import dev.zenlezo.appliedthaumaturgy.common.compat.ThaumatoriumCraftingBridge;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import thaumcraft.common.tiles.crafting.TileThaumatorium;

@Mod.EventBusSubscriber(modid = "appliedthaumaturgy")
public final class ThaumatoriumReturnSealEvents {
    private ThaumatoriumReturnSealEvents() {
    }

    // Drops an installed return seal when its thaumatorium is broken
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Block break events fire before the block is removed, so the tile is still present here.
        TileEntity tile = event.getWorld().func_175625_s(event.getPos());
        if (tile instanceof TileThaumatorium && ThaumatoriumCraftingBridge.isReturnSealInstalled(tile)) {
            // The flag is cleared before the drop, so the tile no longer reports an installed
            // seal.
            ThaumatoriumCraftingBridge.setReturnSealInstalled(tile, false);
            Block.func_180635_a(event.getWorld(), event.getPos(), new ItemStack(ModContent.ME_RETURN_SEAL));
        }
    }
}
