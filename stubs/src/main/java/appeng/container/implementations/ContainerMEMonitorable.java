// Stand-in for AE2's appeng.container.implementations.ContainerMEMonitorable: a terminal's container. On the
// server it watches the host's ME item monitor and sends the item list to the client when it changed
// (detectAndSendChanges); it adds the player's 36 slots, handles ghost-slot clicks and shift-clicks.
package appeng.container.implementations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import appeng.api.AEApi;
import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.container.slot.AppEngSlot;
import appeng.container.slot.SlotFake;
import appeng.core.AppEng;
import appeng.core.sync.PacketMEInventoryUpdate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class ContainerMEMonitorable extends Container implements IMEMonitorHandlerReceiver<IAEItemStack> {
    private final InventoryPlayer inventoryPlayer;
    private final ITerminalHost host;
    private final IMEMonitor<IAEItemStack> monitor;
    private final List<IAEItemStack> items = new ArrayList<>();
    private boolean changed = true;
    private boolean closed;

    public ContainerMEMonitorable(InventoryPlayer ip, ITerminalHost monitorable, boolean bindInventory) {
        this.inventoryPlayer = ip;
        this.host = monitorable;
        this.monitor = ip.field_70458_d.field_70170_p.field_72995_K ? null
                : monitorable.getInventory(AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class));
        if (monitor != null) {
            monitor.addListener(this, null);
        }
        if (bindInventory) {
            bindPlayerInventory(ip, 0, 0);
        }
    }

    public InventoryPlayer getInventoryPlayer() {
        return inventoryPlayer;
    }

    /** Adds the player's 27 main and 9 hot-bar slots. */
    protected void bindPlayerInventory(InventoryPlayer ip, int offsetX, int offsetY) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                func_75146_a(new Slot(ip, column + row * 9 + 9, 8 + column * 18 + offsetX, offsetY + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            func_75146_a(new Slot(ip, column, 8 + column * 18 + offsetX, 58 + offsetY));
        }
    }

    /** Called after a ghost slot changed. */
    public void onSlotChange(Slot slot) {
    }

    /** The ME items the terminal shows (server: the monitor now; client: the last list the server sent), sorted by the host's settings. */
    public List<IAEItemStack> getItemList() {
        if (monitor == null) {
            return Collections.unmodifiableList(items);
        }
        List<IAEItemStack> list = new ArrayList<>();
        for (IAEItemStack stack : monitor.getStorageList()) {
            list.add(stack.copy());
        }
        // This sorts on the server and treats SortOrder.MOD like NAME. AE2 instead sorts on the
        // client by the chosen order, and MOD groups items by their mod.
        Comparator<IAEItemStack> order = host.getConfigManager().getSetting(Settings.SORT_BY) == SortOrder.AMOUNT
                ? Comparator.comparingLong(IAEItemStack::getStackSize)
                : Comparator.comparing(stack -> stack.createItemStack().func_82833_r());
        list.sort(host.getConfigManager().getSetting(Settings.SORT_DIRECTION) == SortDir.DESCENDING ? order.reversed() : order);
        return list;
    }

    /** Client: the item list the server sent. */
    public void postUpdate(List<IAEItemStack> list) {
        items.clear();
        items.addAll(list);
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        if (monitor != null && changed && inventoryPlayer.field_70458_d instanceof EntityPlayerMP) {
            changed = false;
            // This resends the whole sorted list after any change. AE2 sends just the changed
            // stacks, and the client keeps its own list.
            AppEng.NETWORK.sendTo(new PacketMEInventoryUpdate(null, getItemList()), (EntityPlayerMP) inventoryPlayer.field_70458_d);
        }
    }

    @Override
    public boolean isValid(Object verificationToken) {
        return !closed;
    }

    /**
     * This only marks the container for a full resend and ignores the change itself. AE2 records
     * the changed stacks so the next update carries only those.
     */
    @Override
    public void postChange(IMEMonitor<IAEItemStack> monitor, Iterable<IAEItemStack> change, IActionSource actionSource) {
        changed = true;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        closed = true;
        if (monitor != null) {
            monitor.removeListener(this);
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }

    /** A click on a ghost slot puts a copy of one held item there (an empty hand clears it). */
    @Override
    public ItemStack func_184996_a(int slotId, int dragType, ClickType type, EntityPlayer player) {
        if (slotId >= 0 && slotId < field_75151_b.size() && field_75151_b.get(slotId) instanceof SlotFake) {
            Slot slot = field_75151_b.get(slotId);
            if (type == ClickType.PICKUP) {
                slot.func_75215_d(player.field_71071_by.func_70445_o());
                onSlotChange(slot);
            }
            return ItemStack.field_190927_a;
        }
        return super.func_184996_a(slotId, dragType, type, player);
    }

    /** Shift-click: a player slot's stack goes into the first container slots that take it; a container slot's into the player's. */
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot from = index >= 0 && index < field_75151_b.size() ? field_75151_b.get(index) : null;
        if (from == null || from instanceof SlotFake || !from.func_75216_d()) {
            return ItemStack.field_190927_a;
        }
        ItemStack stack = from.func_75211_c().func_77946_l();
        int before = stack.func_190916_E();
        if (from.field_75224_c == inventoryPlayer) {
            for (Slot to : field_75151_b) {
                if (stack.func_190926_b()) {
                    break;
                }
                if (to instanceof AppEngSlot && !(to instanceof SlotFake) && to.func_75214_a(stack)) {
                    stack = ((AppEngSlot) to).getItemHandler().insertItem(to.getSlotIndex(), stack, false);
                }
            }
        } else {
            List<Integer> playerSlots = new ArrayList<>();
            for (int i = 0; i < field_75151_b.size(); i++) {
                if (field_75151_b.get(i).field_75224_c == inventoryPlayer) {
                    playerSlots.add(i);
                }
            }
            if (!playerSlots.isEmpty()) {
                func_75135_a(stack, playerSlots.get(0), playerSlots.get(playerSlots.size() - 1) + 1, true);
            }
        }
        int moved = before - stack.func_190916_E();
        if (moved > 0) {
            from.func_75209_a(moved);
            from.func_75218_e();
        }
        return ItemStack.field_190927_a;
    }
}
