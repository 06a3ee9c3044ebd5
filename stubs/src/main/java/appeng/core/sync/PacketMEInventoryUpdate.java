// Stand-in for AE2's appeng.core.sync.packets.PacketMEInventoryUpdate: server -> client, the ME items an open
// terminal shows, or a craft-confirm screen's target and plan.
package appeng.core.sync;

import java.util.ArrayList;
import java.util.List;

import appeng.api.storage.data.IAEItemStack;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.util.item.AEItemStack;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class PacketMEInventoryUpdate implements IMessage {
    private IAEItemStack target;
    private final List<IAEItemStack> list = new ArrayList<>();

    public PacketMEInventoryUpdate() {
    }

    /** target is null for a terminal's item list. */
    public PacketMEInventoryUpdate(IAEItemStack target, Iterable<IAEItemStack> list) {
        this.target = target;
        for (IAEItemStack stack : list) {
            this.list.add(stack);
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(target != null);
        if (target != null) {
            write(buf, target);
        }
        buf.writeInt(list.size());
        for (IAEItemStack stack : list) {
            write(buf, stack);
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        target = buf.readBoolean() ? read(buf) : null;
        list.clear();
        for (int i = buf.readInt(); i > 0; i--) {
            list.add(read(buf));
        }
    }

    /**
     * Only the item and its count are sent in this stub, whereas AE2 also sends each stack's
     * craftable flag and requestable count.
     */
    private static void write(ByteBuf buf, IAEItemStack stack) {
        ItemStack one = stack.createItemStack();
        one.func_190920_e(1);
        ByteBufUtils.writeItemStack(buf, one);
        buf.writeLong(stack.getStackSize());
    }

    private static IAEItemStack read(ByteBuf buf) {
        ItemStack one = ByteBufUtils.readItemStack(buf);
        return AEItemStack.fromItemStack(one).setStackSize(buf.readLong());
    }

    public static final class Handler implements IMessageHandler<PacketMEInventoryUpdate, IMessage> {
        @Override
        public IMessage onMessage(PacketMEInventoryUpdate message, MessageContext ctx) {
            // This stub hands the update to the player's open container, whereas AE2's handler
            // passes it to the open GUI screen.
            FMLCommonHandler.instance().getWorldThread(ctx.netHandler).func_152344_a(() -> {
                Container open = Minecraft.func_71410_x().field_71439_g.field_71070_bA;
                if (message.target == null && open instanceof ContainerMEMonitorable) {
                    ((ContainerMEMonitorable) open).postUpdate(message.list);
                } else if (message.target != null && open instanceof ContainerCraftConfirm) {
                    ((ContainerCraftConfirm) open).postUpdate(message.target, message.list);
                }
            });
            return null;
        }
    }
}
