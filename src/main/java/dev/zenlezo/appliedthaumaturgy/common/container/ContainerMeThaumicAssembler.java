/*
 * Container for the ME thaumic assembler screen: a sample slot backed by the tile's preview
 * inventory at container index 0, then 27 main player inventory slots and 9 hotbar slots.
 * Shift-clicks move stacks between the sample slot and the player slots. The screen stays usable
 * while func_145837_r is false and the player's squared distance to the tile is at most 64.
 */
package dev.zenlezo.appliedthaumaturgy.common.container;

import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public final class ContainerMeThaumicAssembler extends Container {
    public static final int SAMPLE_SLOT = 0;
    /**
     * Player slots occupy container indices 1 to 36. The sample slot is the only one before them.
     */
    public static final int PLAYER_SLOT_START = 1;

    private final TileMeThaumicAssembler tile;

    public ContainerMeThaumicAssembler(final InventoryPlayer playerInventory, final TileMeThaumicAssembler tile) {
        this.tile = tile;

        func_75146_a(new SlotItemHandler(tile.getPreviewInventory(), SAMPLE_SLOT, 20, 44));

        final int playerStartX = 35;
        final int playerStartY = 132;
        // The main inventory uses player indices 9 to 35 in three rows 18px apart: row 0 column 0
        // is 9, and row 2 column 8 is 35. The hotbar, indices 0 to 8, sits 58px below the first
        // row.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                func_75146_a(
                        new Slot(
                                playerInventory,
                                column + row * 9 + 9,
                                playerStartX + column * 18,
                                playerStartY + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            func_75146_a(new Slot(playerInventory, column, playerStartX + column * 18, playerStartY + 58));
        }
    }

    @Override
    public boolean func_75145_c(final EntityPlayer player) {
        return !this.tile.func_145837_r()
                && player.func_174818_b(this.tile.func_174877_v()) <= 64.0D;
    }

    public TileMeThaumicAssembler getTile() {
        return this.tile;
    }

    /**
     * A stack in the sample slot is merged into the player slots, starting from the end because of
     * the reverse flag. A player stack may move only into the sample slot. Returns a copy taken
     * before the move, or the empty stack when the index is out of range, the slot is empty or the
     * merge fails.
     */
    @Override
    public ItemStack func_82846_b(final EntityPlayer player, final int index) {
        if (index < 0 || index >= this.field_75151_b.size()) {
            return ItemStack.field_190927_a;
        }

        final Slot slot = this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) {
            return ItemStack.field_190927_a;
        }

        final ItemStack source = slot.func_75211_c();
        final ItemStack result = source.func_77946_l();
        if (index == SAMPLE_SLOT) {
            if (!func_75135_a(source, PLAYER_SLOT_START, this.field_75151_b.size(), true)) {
                return ItemStack.field_190927_a;
            }
        } else if (!func_75135_a(source, SAMPLE_SLOT, PLAYER_SLOT_START, false)) {
            return ItemStack.field_190927_a;
        }

        // An emptied source is replaced by the empty stack. Otherwise the slot is only marked
        // changed.
        if (source.func_190926_b()) {
            slot.func_75215_d(ItemStack.field_190927_a);
        } else {
            slot.func_75218_e();
        }
        return result;
    }
}
