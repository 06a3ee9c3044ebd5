/*
 * Starts the host and a server, takes its first world and a player created with level 4. It gives
 * tests helpers that act through that player: placing blocks, right-clicking, advancing server
 * ticks, and reaching the world's AE grid with its item and essentia storage.
 */
package dev.zenlezo.appliedthaumaturgy;

import appeng.api.AEApi;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.Grid;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;

/** A fresh integrated server and world with an op player, driven as the game drives them. */
public final class TestWorld {
    public final MinecraftServer server;
    public final WorldServer world;
    public final EntityPlayerMP player;

    public TestWorld() {
        // Each instance starts its own server, and the fields below come from it.
        server = Loader.startHost().startServer();
        world = server.worlds[0];
        player = server.createPlayer("Player", 4);
    }

    /** The player places the block at pos with it in hand. */
    public void place(Block block, BlockPos pos) {
        // place does not reset the main hand afterwards, so tests set it to field_190927_a before
        // a plain right-click.
        player.setHeldItem(EnumHand.MAIN_HAND, new ItemStack(block));
        rightClick(pos);
    }

    /** The player right-clicks pos with what is in the main hand. */
    public EnumActionResult rightClick(BlockPos pos) {
        // Clicks the centre of the top face, with hit (0.5, 1.0, 0.5) on face UP. The result is
        // returned so tests can tell SUCCESS from PASS.
        return player.interactionManager.processRightClickBlock(player, world, player.func_184586_b(EnumHand.MAIN_HAND),
                EnumHand.MAIN_HAND, pos, EnumFacing.UP, 0.5F, 1.0F, 0.5F);
    }

    public void tick(int ticks) {
        // A count of zero or less runs no ticks.
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    public Grid grid() {
        return Grid.forWorld(world);
    }

    public IMEMonitor<IAEItemStack> items() {
        // Both storage helpers go through the grid's storage cache and differ only in the channel
        // requested.
        return grid().getCache(IStorageGrid.class)
                .getInventory(AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class));
    }

    public IMEMonitor<IAEEssentiaStack> essentia() {
        return grid().getCache(IStorageGrid.class)
                .getInventory(AEApi.instance().storage().getStorageChannel(IEssentiaStorageChannel.class));
    }

    public static String last(List<ITextComponent> told) {
        // Returns an empty string for an empty list, so callers can compare it without a size
        // check.
        return told.isEmpty() ? "" : told.get(told.size() - 1).func_150260_c();
    }
}
