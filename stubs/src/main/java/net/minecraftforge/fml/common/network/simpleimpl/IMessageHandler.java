// Stand-in for Forge's net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler: handles a received message.
package net.minecraftforge.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    /** Returns a reply sent back to the other side, or null. */
    REPLY onMessage(REQ message, MessageContext ctx);
}
