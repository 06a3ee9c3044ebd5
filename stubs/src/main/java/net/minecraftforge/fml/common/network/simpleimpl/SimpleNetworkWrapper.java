// Stand-in for Forge's net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper: a message channel between the integrated client and server.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Every message really travels as bytes: the sender's toBytes writes it after its discriminator
 * byte, the receiving side makes a new message with the no-argument constructor, reads it with
 * fromBytes and hands it to the handler registered for that side. A non-null reply goes back the
 * same way. The integrated client is the only client: the server player it controls is the sender
 * of sendToServer, and sendTo reaches the client only for that player.
 */
public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Class<?>, Integer> discriminators = new HashMap<>();
    private final Map<Integer, Class<? extends IMessage>> types = new TreeMap<>();
    private final Map<Side, Map<Integer, IMessageHandler<IMessage, IMessage>>> handlers = new EnumMap<>(Side.class);

    public SimpleNetworkWrapper(String name) {
        this.name = name;
        handlers.put(Side.CLIENT, new HashMap<>());
        handlers.put(Side.SERVER, new HashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        Class<? extends IMessage> known = types.get(discriminator);
        if (known != null && known != type) {
            throw new IllegalArgumentException("Discriminator " + discriminator + " of channel " + name + " is taken by " + known.getName());
        }
        try {
            handlers.get(side).put(discriminator, (IMessageHandler<IMessage, IMessage>) handler.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create message handler " + handler.getName(), e);
        }
        types.put(discriminator, type);
        discriminators.put(type, discriminator);
    }

    /** From the integrated client to the server, sent by the server player the client controls. */
    public void sendToServer(IMessage message) {
        EntityPlayer client = Minecraft.func_71410_x().field_71439_g;
        EntityPlayerMP sender = client == null ? null
                : MinecraftServer.instance().func_184103_al().getPlayerByUUID(client.func_110124_au());
        if (sender == null) {
            throw new IllegalStateException("No client player is connected to the server");
        }
        deliver(message, Side.SERVER, sender);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        EntityPlayer client = Minecraft.func_71410_x().field_71439_g;
        if (client != null && client.func_110124_au().equals(player.func_110124_au())) {
            deliver(message, Side.CLIENT, player);
        }
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        EntityPlayer client = Minecraft.func_71410_x().field_71439_g;
        EntityPlayerMP player = client == null ? null
                : MinecraftServer.instance().func_184103_al().getPlayerByUUID(client.func_110124_au());
        if (player != null && player.field_70170_p.field_73011_w.getDimension() == point.dimension) {
            double dx = player.posX - point.x;
            double dy = player.posY - point.y;
            double dz = player.posZ - point.z;
            if (dx * dx + dy * dy + dz * dz < point.range * point.range) {
                deliver(message, Side.CLIENT, player);
            }
        }
    }

    /** Host query: the registered message classes by discriminator, in discriminator order. */
    public Map<Integer, Class<? extends IMessage>> getMessageTypes() {
        return Collections.unmodifiableMap(types);
    }

    private void deliver(IMessage message, Side to, EntityPlayerMP player) {
        Integer discriminator = discriminators.get(message.getClass());
        if (discriminator == null) {
            throw new IllegalArgumentException("Undefined discriminator for message type " + message.getClass().getName() + " in channel " + name);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminator);
        message.toBytes(buf);

        int received = buf.readUnsignedByte();
        IMessage copy;
        try {
            copy = types.get(received).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create message " + types.get(received).getName(), e);
        }
        copy.fromBytes(buf);
        IMessageHandler<IMessage, IMessage> handler = handlers.get(to).get(received);
        if (handler == null) {
            return;
        }
        MessageContext context = new MessageContext(
                to == Side.SERVER ? player.connection : Minecraft.func_71410_x().func_147114_u(), to);
        // The handler runs at once on the sender's thread; Forge runs it on a network thread, so
        // game work there must be scheduled.
        IMessage reply = handler.onMessage(copy, context);
        if (reply != null) {
            deliver(reply, to == Side.SERVER ? Side.CLIENT : Side.SERVER, player);
        }
    }
}
