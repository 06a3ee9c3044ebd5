// Stand-in for Thaumcraft 6's thaumcraft.common.lib.network.PacketHandler: TC's effect channel; here it only records what is sent.
package thaumcraft.common.lib.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.network.NetworkRegistry;

public final class PacketHandler {
    public static final PacketHandler INSTANCE = new PacketHandler();

    /** Host query: every message sent, oldest first. */
    public final List<Object> sent = new ArrayList<>();

    public void sendToAllAround(Object message, NetworkRegistry.TargetPoint point) {
        sent.add(message);
    }
}
