/*
 * Carries a status code plus per-tag required and available amounts, and on arrival hands them to
 * AppliedThaumaturgy.PROXY.handleCraftingEssentia on the world thread. toBytes flattens the maps
 * into a status, a count and (tag, required, available) triples keyed by the required map, and
 * fromBytes rebuilds both maps from those triples.
 */
package dev.zenlezo.appliedthaumaturgy.common.network;

import dev.zenlezo.appliedthaumaturgy.AppliedThaumaturgy;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class MessageCraftingEssentiaResponse implements IMessage
{
    /**
     * Status is sent as one unsigned byte, so any code must stay within 0 to 255.
     */
    public static final int WAITING_FOR_JOB = 0;
    public static final int OK = 1;
    public static final int NO_PATTERN = 2;
    public static final int NO_NETWORK = 3;
    public static final int INSPECTION_FAILED = 4;

    private int status;
    private final Map<String, Integer> required = new LinkedHashMap<>();
    private final Map<String, Long> available = new LinkedHashMap<>();

    public MessageCraftingEssentiaResponse()
    {
    }

    public MessageCraftingEssentiaResponse( final int status, final Map<String, Integer> required, final Map<String, Long> available )
    {
        this.status = status;
        this.required.putAll( required );
        this.available.putAll( available );
    }

    @Override
    public void fromBytes( final ByteBuf buf )
    {
        this.status = buf.readUnsignedByte();
        final int count = buf.readUnsignedByte();
        this.required.clear();
        this.available.clear();
        // Each triple fills both maps under the same tag, so after decoding both maps hold the
        // same keys.
        for( int i = 0; i < count; i++ )
        {
            final String tag = ByteBufUtils.readUTF8String( buf );
            this.required.put( tag, buf.readInt() );
            this.available.put( tag, buf.readLong() );
        }
    }

    @Override
    public void toBytes( final ByteBuf buf )
    {
        buf.writeByte( this.status );
        // The count is capped at 32 to fit the byte and match the loop below, in the map's
        // insertion order; with 40 required entries the count byte is 32 and the 33rd entry hits
        // the break.
        buf.writeByte( Math.min( 32, this.required.size() ) );
        int written = 0;
        for( final Map.Entry<String, Integer> entry : this.required.entrySet() )
        {
            if( written++ >= 32 )
            {
                break;
            }
            ByteBufUtils.writeUTF8String( buf, entry.getKey() );
            buf.writeInt( entry.getValue() );
            // A tag missing from available is sent as 0, and available tags not in required are
            // never sent.
            buf.writeLong( this.available.getOrDefault( entry.getKey(), 0L ) );
        }
    }

    public static final class Handler implements IMessageHandler<MessageCraftingEssentiaResponse, IMessage>
    {
        @Override
        public IMessage onMessage( final MessageCraftingEssentiaResponse message, final MessageContext ctx )
        {
            // Decoding runs off the world thread, so the proxy call is queued onto it; returning
            // null sends no reply.
            FMLCommonHandler.instance().getWorldThread( ctx.netHandler ).func_152344_a( () -> AppliedThaumaturgy.PROXY.handleCraftingEssentia( message.status, message.required, message.available ) );
            return null;
        }
    }
}
