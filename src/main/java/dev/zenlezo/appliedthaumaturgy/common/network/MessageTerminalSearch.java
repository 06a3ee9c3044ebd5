/*
 * Sends a terminal's block position and a search string to the server, which applies the text as
 * that terminal's network search. The position travels as one packed long and the query as UTF-8,
 * with a null query turned into an empty string both on construction and on write. The handler
 * runs all its checks on the player's world thread before touching the tile.
 */
package dev.zenlezo.appliedthaumaturgy.common.network;

import dev.zenlezo.appliedthaumaturgy.common.container.ContainerRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public final class MessageTerminalSearch implements IMessage
{
    private BlockPos pos;
    private String query;

    public MessageTerminalSearch()
    {
    }

    public MessageTerminalSearch( final BlockPos pos, final String query )
    {
        this.pos = pos;
        this.query = query == null ? "" : query;
    }

    @Override
    public void fromBytes( final ByteBuf buf )
    {
        this.pos = BlockPos.func_177969_a( buf.readLong() );
        this.query = ByteBufUtils.readUTF8String( buf );
    }

    @Override
    public void toBytes( final ByteBuf buf )
    {
        buf.writeLong( this.pos.func_177986_g() );
        ByteBufUtils.writeUTF8String( buf, this.query == null ? "" : this.query );
    }

    public static final class Handler implements IMessageHandler<MessageTerminalSearch, IMessage>
    {
        @Override
        public IMessage onMessage( final MessageTerminalSearch message, final MessageContext ctx )
        {
            // Reading the player from the server handler means this message is expected to arrive
            // on the server side.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a( () -> {
                // Requests are dropped if no position was decoded or the player's func_174818_b
                // value for that position is above 64.
                if( message.pos == null || player.func_174818_b( message.pos ) > 64 )
                {
                    return;
                }
                // The open container must be a ritual pattern terminal whose tile sits at the
                // requested position, so a search can only target the terminal the player is
                // currently using.
                if( !( player.field_71070_bA instanceof ContainerRitualPatternTerminal ) || !( (ContainerRitualPatternTerminal)player.field_71070_bA ).getTile().func_174877_v().equals( message.pos ) )
                {
                    return;
                }

                // The tile is fetched again from the world and type-checked before
                // setNetworkSearch gets the query and the requesting player.
                final TileEntity raw = player.field_70170_p.func_175625_s( message.pos );
                if( raw instanceof TileRitualPatternTerminal )
                {
                    ( (TileRitualPatternTerminal)raw ).setNetworkSearch( message.query, player );
                }
            } );
            return null;
        }
    }
}
