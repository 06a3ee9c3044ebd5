/*
 * A grid-connected block entity for designing infusion patterns. A player fills ghost draft slots,
 * and the nearest matrix bridge on the same grid and world turns that layout into pattern data.
 * That data is then written onto one blank pattern from the real inventory. Each GUI action passes
 * through rebuildPreview, which finds the bridge again, hands it a copy of the draft, and stores
 * the preview, the data and an error key. Every change is saved and pushed to clients in the
 * update tag, and clients read those cached values because they have no live grid. The block also
 * serves grid item storage for the terminal view and exposes its two real slots as an item
 * handler.
 */
package dev.zenlezo.appliedthaumaturgy.common.tile;

import appeng.api.AEApi;
import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.api.util.IConfigManager;
import appeng.me.GridAccessException;
import appeng.tile.grid.AENetworkTile;
import appeng.util.ConfigManager;
import appeng.util.IConfigManagerHost;

import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemInfusionPattern;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.Constants.NBT;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public final class TileRitualPatternTerminal extends AENetworkTile implements ITickable, ITerminalHost, IConfigManagerHost {
    public static final int BLANK_SLOT = 0;
    public static final int OUTPUT_SLOT = 1;

    /**
     * Two real slots. isItemValid accepts only unencoded infusion patterns, and only in the blank
     * slot, so handler insertion can never fill the output slot. setStackInSlot skips that check,
     * which lets encode place the result there.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return slot == BLANK_SLOT && stack.func_77973_b() == ModContent.INFUSION_PATTERN && !ItemInfusionPattern.isEncoded(stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == BLANK_SLOT ? 64 : 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            markDirtyAndSync();
        }
    };

    /**
     * Ghost layout that holds one copy per slot and is never exposed as a capability. Any change
     * drops the current preview and data, so a stale preview is not shown until rebuildPreview
     * runs again.
     */
    private final ItemStackHandler draft = new ItemStackHandler(TileMatrixBridge.DRAFT_SLOTS) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            preview = ItemStack.field_190927_a;
            previewData = null;
            markDirtyAndSync();
        }
    };

    private ItemStack preview = ItemStack.field_190927_a;
    private InfusionPatternData previewData;
    /**
     * The default tells the GUI there is no bridge until the first successful search replaces it.
     */
    private String errorKey = "gui.appliedthaumaturgy.terminal.no_conductor";
    /**
     * Server side, this is set only by locateConductor, and is null when no bridge is reachable.
     * Clients get it from the update tag.
     */
    private BlockPos conductorPos;
    private int pedestalCount;
    /**
     * Counter used by the tick method to act once every 20 ticks.
     */
    private int ticks;
    /**
     * On a client the grid proxy is not live, so isNetworkActive returns this synced copy instead.
     */
    private boolean clientNetworkActive;
    private final IConfigManager configManager = new ConfigManager(this);

    /**
     * The terminal needs a grid channel and has an idle draw of 4.0. The three registered sort and
     * view settings are what the config manager saves to NBT and reports back through
     * updateSetting.
     */
    public TileRitualPatternTerminal() {
        this.getProxy().setFlags(GridFlags.REQUIRE_CHANNEL);
        this.getProxy().setIdlePowerUsage(4.0D);
        this.configManager.registerSetting(Settings.SORT_BY, SortOrder.NAME);
        this.configManager.registerSetting(Settings.VIEW_MODE, ViewItems.ALL);
        this.configManager.registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING);
    }

    public ItemStackHandler getInventoryHandler() {
        return this.inventory;
    }

    public ItemStackHandler getDraftHandler() {
        return this.draft;
    }

    /**
     * Returns a copy, so callers cannot change the stored preview.
     */
    public ItemStack getPreview() {
        return this.preview.func_77946_l();
    }

    public String getErrorKey() {
        return this.errorKey;
    }

    public int getPedestalCount() {
        return this.pedestalCount;
    }

    public boolean isNetworkActive() {
        return this.field_145850_b != null && this.field_145850_b.field_72995_K ? this.clientNetworkActive : this.getProxy().isActive();
    }

    /**
     * Every index inside the draft range is enabled. Callers still pass through this check before
     * writing a slot.
     */
    public boolean isDraftSlotEnabled(int slot) {
        return slot >= 0 && slot < TileMatrixBridge.DRAFT_SLOTS;
    }

    public void openedBy(EntityPlayerMP player) {
        this.locateConductor();
        this.rebuildPreview(player);
    }

    /**
     * An exemplar of 16 is stored as a single item, and a null or empty exemplar clears the slot.
     * Out-of-range slots are ignored without rebuilding the preview.
     */
    public void setDraftStack(int slot, ItemStack exemplar, EntityPlayerMP player) {
        if (slot < 0 || slot >= TileMatrixBridge.DRAFT_SLOTS || !this.isDraftSlotEnabled(slot)) {
            return;
        }
        ItemStack copy = exemplar == null || exemplar.func_190926_b() ? ItemStack.field_190927_a : exemplar.func_77946_l();
        if (!copy.func_190926_b()) {
            copy.func_190920_e(1);
        }
        this.draft.setStackInSlot(slot, copy);
        this.rebuildPreview(player);
    }

    /**
     * All slots are cleared first, so a shorter recipe leaves no leftovers. Input i goes to slot
     * i, inputs past DRAFT_SLOTS are dropped, and null or empty entries leave a gap, which keeps
     * the positions of later inputs.
     */
    public void applyRecipe(List<ItemStack> inputs, EntityPlayerMP player) {
        this.locateConductor();
        for (int slot = 0; slot < TileMatrixBridge.DRAFT_SLOTS; slot++) {
            this.draft.setStackInSlot(slot, ItemStack.field_190927_a);
        }
        if (inputs != null) {
            int limit = Math.min(inputs.size(), TileMatrixBridge.DRAFT_SLOTS);
            for (int slot = 0; slot < limit; slot++) {
                ItemStack stack = inputs.get(slot);
                if (stack == null || stack.func_190926_b()) {
                    continue;
                }
                ItemStack copy = stack.func_77946_l();
                copy.func_190920_e(1);
                this.draft.setStackInSlot(slot, copy);
            }
        }
        this.rebuildPreview(player);
    }

    public void clearDraft(EntityPlayerMP player) {
        for (int slot = 0; slot < TileMatrixBridge.DRAFT_SLOTS; slot++) {
            this.draft.setStackInSlot(slot, ItemStack.field_190927_a);
        }
        this.rebuildPreview(player);
    }

    /**
     * The preview is rebuilt first, so the encoded data matches the current draft and bridge. If
     * the bridge yields no data, the method returns with the bridge's error key kept.
     */
    public void encode(EntityPlayerMP player) {
        this.rebuildPreview(player);
        if (this.previewData == null) {
            return;
        }
        ItemStack blank = this.inventory.getStackInSlot(BLANK_SLOT);
        // The blank slot is checked directly because an empty slot, or stacks set through
        // setStackInSlot, can fail the rules that isItemValid applies.
        if (blank.func_77973_b() != ModContent.INFUSION_PATTERN || ItemInfusionPattern.isEncoded(blank)) {
            this.errorKey = "gui.appliedthaumaturgy.error.blank_missing";
            this.markDirtyAndSync();
            return;
        }
        // Only one encoded pattern may sit in the output, since its slot limit is 1. Encoding
        // stops instead of overwriting it.
        if (!this.inventory.getStackInSlot(OUTPUT_SLOT).func_190926_b()) {
            this.errorKey = "gui.appliedthaumaturgy.terminal.output_occupied";
            this.markDirtyAndSync();
            return;
        }
        // The single encoded copy keeps any other NBT the blank had. For example, with 5 blanks, 4
        // stay in the blank slot and 1 encoded pattern goes to the output. With the last blank,
        // the slot is set to empty.
        ItemStack encoded = blank.func_77946_l();
        encoded.func_190920_e(1);
        this.previewData.writeToStack(encoded);
        blank.func_190918_g(1);
        this.inventory.setStackInSlot(BLANK_SLOT, blank.func_190926_b() ? ItemStack.field_190927_a : blank);
        this.inventory.setStackInSlot(OUTPUT_SLOT, encoded);
        // An empty error key signals success to the GUI.
        this.errorKey = "";
        this.markDirtyAndSync();
    }

    /**
     * The bridge is found again on every call, so the preview reflects the current grid. With no
     * bridge, the preview and data are cleared and the no-bridge key is shown.
     */
    public void rebuildPreview(EntityPlayer player) {
        this.locateConductor();
        TileMatrixBridge conductor = this.getLinkedConductor();
        if (conductor == null) {
            this.preview = ItemStack.field_190927_a;
            this.previewData = null;
            this.errorKey = "gui.appliedthaumaturgy.terminal.no_conductor";
            this.markDirtyAndSync();
            return;
        }

        // Copies are passed in, so the bridge cannot change the draft stacks through the list.
        List<ItemStack> layout = new ArrayList<>(TileMatrixBridge.DRAFT_SLOTS);
        for (int slot = 0; slot < TileMatrixBridge.DRAFT_SLOTS; slot++) {
            layout.add(this.draft.getStackInSlot(slot).func_77946_l());
        }
        TileMatrixBridge.EncodingResult result = conductor.buildPattern(player, layout);
        this.previewData = result.getData();
        // The preview item comes from the returned data. When the bridge rejects the layout, both
        // the preview and the data are empty, and the result's error key explains why.
        this.preview = this.previewData == null ? ItemStack.field_190927_a : this.previewData.getOutput();
        this.errorKey = result.getErrorKey();
        this.markDirtyAndSync();
    }

    // Picks the nearest matrix bridge on the same grid and world.
    private void locateConductor() {
        // Resetting first means a client, a missing world or an inactive grid leaves no bridge and
        // a pedestal count of 0.
        this.conductorPos = null;
        this.pedestalCount = 0;
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K || !this.getProxy().isActive()) {
            return;
        }
        double nearest = Double.MAX_VALUE;
        try {
            for (IGridNode node : this.getProxy().getGrid().getMachines(TileMatrixBridge.class)) {
                if (!(node.getMachine() instanceof TileMatrixBridge) || node.getWorld() != this.field_145850_b) {
                    continue;
                }
                TileMatrixBridge candidate = (TileMatrixBridge) node.getMachine();
                // Every candidate refreshes its pedestal layout, not only the winner, before its
                // count can be read.
                candidate.refreshPedestalLayout();
                // This is squared block distance. The strict comparison keeps the first bridge
                // found when two are equally far away.
                double distance = candidate.func_174877_v().func_177951_i(this.field_174879_c);
                if (distance < nearest) {
                    nearest = distance;
                    // An immutable position is stored so later changes to the bridge's position
                    // object cannot move it.
                    this.conductorPos = candidate.func_174877_v().func_185334_h();
                    this.pedestalCount = candidate.getDetectedPedestalCount();
                }
            }
        } catch (GridAccessException ignored) {
        }
    }

    @Nullable
    private TileMatrixBridge getLinkedConductor() {
        // The stored position is looked up again each time. If the bridge has been broken or
        // replaced, the result is null.
        if (this.field_145850_b == null || this.conductorPos == null) {
            return null;
        }
        TileEntity tile = this.field_145850_b.func_175625_s(this.conductorPos);
        return tile instanceof TileMatrixBridge ? (TileMatrixBridge) tile : null;
    }

    @Override
    public <T extends IAEStack<T>> IMEMonitor<T> getInventory(IStorageChannel<T> channel) {
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K || !this.getProxy().isActive()) {
            return null;
        }
        try {
            IItemStorageChannel itemChannel = AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class);
            if (channel != itemChannel) {
                return null;
            }
            return this.getProxy().getStorage().getInventory((IStorageChannel) itemChannel);
        } catch (GridAccessException exception) {
            return null;
        }
    }

    @Override
    public IConfigManager getConfigManager() {
        return this.configManager;
    }

    @Override
    public void updateSetting(IConfigManager manager, Enum settingName, Enum newValue) {
        this.markDirtyAndSync();
    }

    @Override
    public void func_73660_a() {
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K || ++this.ticks % 20 != 0) {
            return;
        }
        this.locateConductor();
        this.syncClient();
    }

    /**
     * Server only. Only the real slots drop, because draft slots hold ghost copies. Each slot is
     * emptied after its copy is spawned, so a second call drops nothing.
     */
    public void dropContents() {
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K) {
            return;
        }
        for (int slot = 0; slot < this.inventory.getSlots(); slot++) {
            ItemStack stack = this.inventory.getStackInSlot(slot);
            if (stack.func_190926_b()) {
                continue;
            }
            InventoryHelper.func_180173_a(this.field_145850_b, this.field_174879_c.func_177958_n(),
                    this.field_174879_c.func_177956_o(), this.field_174879_c.func_177952_p(), stack.func_77946_l());
            this.inventory.setStackInSlot(slot, ItemStack.field_190927_a);
        }
    }

    private void markDirtyAndSync() {
        super.func_70296_d();
        this.syncClient();
    }

    /**
     * Sends a block update with the same old and new state and flag 3, which makes the world send
     * this tile's update packet to clients.
     */
    private void syncClient() {
        if (this.field_145850_b != null) {
            this.field_145850_b.func_184138_a(this.field_174879_c, this.field_145850_b.func_180495_p(this.field_174879_c),
                    this.field_145850_b.func_180495_p(this.field_174879_c), 3);
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        compound.func_74782_a("Inventory", this.inventory.serializeNBT());
        compound.func_74782_a("Draft", this.draft.serializeNBT());
        this.configManager.writeToNBT(compound);
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        // Each section is read only if it is present with the right tag type. Otherwise the
        // current contents stay.
        if (compound.func_150297_b("Inventory", NBT.TAG_COMPOUND)) {
            this.inventory.deserializeNBT(compound.func_74775_l("Inventory"));
        }
        if (compound.func_150297_b("Draft", NBT.TAG_COMPOUND)) {
            this.draft.deserializeNBT(compound.func_74775_l("Draft"));
        }
        this.configManager.readFromNBT(compound);
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        NBTTagCompound tag = super.func_189517_E_();
        tag.func_74782_a("ClientInventory", this.inventory.serializeNBT());
        tag.func_74782_a("ClientDraft", this.draft.serializeNBT());
        tag.func_74778_a("ClientError", this.errorKey);
        tag.func_74757_a("ClientNetwork", this.getProxy().isActive());
        tag.func_74768_a("ClientPedestals", this.pedestalCount);
        if (this.conductorPos != null) {
            tag.func_74772_a("ClientConductor", this.conductorPos.func_177986_g());
        }
        if (!this.preview.func_190926_b()) {
            tag.func_74782_a("ClientPreview", this.preview.func_77955_b(new NBTTagCompound()));
        }
        if (this.previewData != null) {
            ItemStack carrier = new ItemStack(ModContent.INFUSION_PATTERN);
            this.previewData.writeToStack(carrier);
            tag.func_74782_a("ClientPreviewData", carrier.func_77955_b(new NBTTagCompound()));
        }
        return tag;
    }

    @Override
    public void handleUpdateTag(NBTTagCompound tag) {
        super.handleUpdateTag(tag);
        if (tag.func_150297_b("ClientInventory", NBT.TAG_COMPOUND)) {
            this.inventory.deserializeNBT(tag.func_74775_l("ClientInventory"));
        }
        if (tag.func_150297_b("ClientDraft", NBT.TAG_COMPOUND)) {
            this.draft.deserializeNBT(tag.func_74775_l("ClientDraft"));
        }
        // A missing key reads as an empty string, false or 0. A missing position or preview resets
        // the field instead of keeping an old value.
        this.errorKey = tag.func_74779_i("ClientError");
        this.clientNetworkActive = tag.func_74767_n("ClientNetwork");
        this.pedestalCount = tag.func_74762_e("ClientPedestals");
        this.conductorPos = tag.func_74764_b("ClientConductor") ? BlockPos.func_177969_a(tag.func_74763_f("ClientConductor")) : null;
        this.preview = tag.func_150297_b("ClientPreview", NBT.TAG_COMPOUND) ? new ItemStack(tag.func_74775_l("ClientPreview")) : ItemStack.field_190927_a;
        if (tag.func_150297_b("ClientPreviewData", NBT.TAG_COMPOUND)) {
            this.previewData = InfusionPatternData.fromStack(new ItemStack(tag.func_74775_l("ClientPreviewData")));
        } else {
            this.previewData = null;
        }
    }

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        // The full update tag is wrapped in the packet, so clients get the same state as on chunk
        // load.
        return new SPacketUpdateTileEntity(this.field_174879_c, 2, this.func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
        this.handleUpdateTag(packet.func_148857_g());
    }

    @Override
    public boolean hasCapability(@Nonnull Capability<?> capability, @Nullable EnumFacing facing) {
        return capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY || super.hasCapability(capability, facing);
    }

    @Nullable
    @Override
    public <T> T getCapability(@Nonnull Capability<T> capability, @Nullable EnumFacing facing) {
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return CapabilityItemHandler.ITEM_HANDLER_CAPABILITY.cast(this.inventory);
        }
        return super.getCapability(capability, facing);
    }
}
