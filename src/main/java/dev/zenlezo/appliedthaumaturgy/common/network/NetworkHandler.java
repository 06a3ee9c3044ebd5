/*
 * Creates the single "appliedthaumaturgy" channel. In init it binds each message class to its
 * handler, a discriminator, and the side whose handler receives it.
 */
package dev.zenlezo.appliedthaumaturgy.common.network;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

/** Registers the mod's network channel and its messages. */
public final class NetworkHandler {
  /**
   * Shared by the message handlers in this package, which send their replies through this field.
   */
  public static final SimpleNetworkWrapper CHANNEL =
      NetworkRegistry.INSTANCE.newSimpleChannel("appliedthaumaturgy");

  private NetworkHandler() {
  }

  /**
   * init must run before any of these messages is sent, and discriminators must match on client
   * and server. Only MessageCraftingEssentiaResponse is handled on the CLIENT side.
   */
  public static void init() {
    CHANNEL.registerMessage(MessageTerminalAction.Handler.class, MessageTerminalAction.class, 0, Side.SERVER);
    CHANNEL.registerMessage(MessageTerminalRecipe.Handler.class, MessageTerminalRecipe.class, 1, Side.SERVER);
    CHANNEL.registerMessage(MessageCraftingEssentiaRequest.Handler.class, MessageCraftingEssentiaRequest.class,
        2, Side.SERVER);
    CHANNEL.registerMessage(MessageCraftingEssentiaResponse.Handler.class, MessageCraftingEssentiaResponse.class,
        3, Side.CLIENT);
    CHANNEL.registerMessage(MessageAssemblerAction.Handler.class, MessageAssemblerAction.class,
        5, Side.SERVER);
  }
}
