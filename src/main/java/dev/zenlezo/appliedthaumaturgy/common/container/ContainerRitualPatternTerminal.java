/*
 * Container for the ritual pattern terminal, built on the AE2 monitorable terminal container. It
 * adds a slot for blank infusion patterns, an output slot that refuses insertion, and 17 ghost
 * slots over the tile's draft handler: one at the altar centre and 16 pedestal slots in a ring. A
 * change to a ghost slot while a server player is attached makes the tile rebuild its preview for
 * that player. On construction the tile is told which server player opened it.
 */
package dev.zenlezo.appliedthaumaturgy.common.container;

import appeng.container.implementations.ContainerMEMonitorable;
import appeng.container.slot.AppEngSlot;
import appeng.container.slot.SlotFake;

import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemInfusionPattern;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public final class ContainerRitualPatternTerminal extends ContainerMEMonitorable {
    /**
     * Centre and radius, in screen pixels, of the pedestal ring.
     */
    public static final int ALTAR_CENTER_X = 100;
    public static final int ALTAR_CENTER_Y = 165;
    public static final int ALTAR_RADIUS = 42;

    private final TileRitualPatternTerminal tile;

    public ContainerRitualPatternTerminal(final InventoryPlayer playerInventory, final TileRitualPatternTerminal tile) {
        super(playerInventory, tile, false);
        this.tile = tile;

        func_75146_a(new PatternInputSlot(tile.getInventoryHandler(), TileRitualPatternTerminal.BLANK_SLOT, 236, 143));
        func_75146_a(new PatternOutputSlot(tile.getInventoryHandler(), TileRitualPatternTerminal.OUTPUT_SLOT, 316, 143));

        // Draft index 0 is the centre slot, placed at the ring centre minus 9. The pedestals use
        // draft indices 1 to 16.
        func_75146_a(new RitualGhostSlot(tile.getDraftHandler(), 0, 91, 156));
        // Pedestal slots in a ring around the altar, starting at the top; -9 centers the 18px slot.
        for (int index = 0; index < 16; index++) {
            // Example: index 0 gives an angle of minus pi/2, so x = 100 - 9 = 91 and y = 165 - 42
            // - 9 = 114. Index 4 gives an angle of 0, so x = 142 - 9 = 133 and y = 156.
            final double angle = -Math.PI / 2.0D + (Math.PI * 2.0D * index / 16.0D);
            final int x = (int) Math.round(ALTAR_CENTER_X + Math.cos(angle) * ALTAR_RADIUS) - 9;
            final int y = (int) Math.round(ALTAR_CENTER_Y + Math.sin(angle) * ALTAR_RADIUS) - 9;
            func_75146_a(new RitualGhostSlot(tile.getDraftHandler(), index + 1, x, y));
        }

        bindPlayerInventory(playerInventory, 0, 0);
        // Only a server-side player is recorded on the tile.
        if (playerInventory.field_70458_d instanceof EntityPlayerMP) {
            tile.openedBy((EntityPlayerMP) playerInventory.field_70458_d);
        }
    }

    public TileRitualPatternTerminal getTile() {
        return this.tile;
    }

    @Override
    public boolean func_75145_c(final EntityPlayer player) {
        return !this.tile.func_145837_r()
                && player.func_174818_b(this.tile.func_174877_v()) <= 64.0D;
    }

    /**
     * Ghost slots hold no real items, so shift-clicking them returns empty. Every other valid
     * index uses the parent's handling.
     */
    @Override
    public ItemStack func_82846_b(final EntityPlayer player, final int index) {
        if (index < 0 || index >= this.field_75151_b.size()) {
            return ItemStack.field_190927_a;
        }
        if (this.field_75151_b.get(index) instanceof RitualGhostSlot) {
            return ItemStack.field_190927_a;
        }
        return super.func_82846_b(player, index);
    }

    @Override
    public void onSlotChange(final Slot slot) {
        super.onSlotChange(slot);
        // The preview is rebuilt only for ghost slot changes, and only when the inventory's player
        // is a server player.
        if (slot instanceof RitualGhostSlot && getInventoryPlayer().field_70458_d instanceof EntityPlayerMP) {
            this.tile.rebuildPreview(getInventoryPlayer().field_70458_d);
        }
    }

    /**
     * Marker subclass, so ghost slots can be recognised by type in shift-click and slot-change
     * handling.
     */
    public static final class RitualGhostSlot extends SlotFake {
        private RitualGhostSlot(final IItemHandler handler, final int index, final int x, final int y) {
            super(handler, index, x, y);
        }
    }

    private static final class PatternInputSlot extends AppEngSlot {
        private PatternInputSlot(final IItemHandler handler, final int index, final int x, final int y) {
            super(handler, index, x, y);
        }

        /**
         * Accepts only infusion pattern items that are not yet encoded.
         */
        @Override
        public boolean func_75214_a(final ItemStack stack) {
            return stack.func_77973_b() == ModContent.INFUSION_PATTERN
                    && !ItemInfusionPattern.isEncoded(stack);
        }
    }

    private static final class PatternOutputSlot extends AppEngSlot {
        private PatternOutputSlot(final IItemHandler handler, final int index, final int x, final int y) {
            super(handler, index, x, y);
        }

        /**
         * Refuses every stack, so nothing can be inserted into the output slot.
         */
        @Override
        public boolean func_75214_a(final ItemStack stack) {
            return false;
        }
    }
}
