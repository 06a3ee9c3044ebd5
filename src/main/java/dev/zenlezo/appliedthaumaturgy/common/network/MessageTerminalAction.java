/*
 * Asks the server to encode or clear the draft of the TileRitualPatternTerminal the player has
 * open. The action code travels as one byte after the long-packed position. The handler acts only
 * after checking the code's range and the func_174818_b distance, then the open container type and
 * that its tile sits at the sent position. Last, the world must hold a TileRitualPatternTerminal
 * there.
 */
package dev.zenlezo.appliedthaumaturgy.common.network;

import dev.zenlezo.appliedthaumaturgy.common.container.ContainerRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Client -> server request to encode or clear the opened terminal's draft. */
public final class MessageTerminalAction implements IMessage {
  /**
   * Action codes. The handler accepts only values from ENCODE to CLEAR, so a new action needs its
   * code inside that range check as well as its own switch case.
   */
  public static final int ENCODE = 0;
  public static final int CLEAR = 1;

  private BlockPos pos;
  private int action;

  public MessageTerminalAction() {
  }

  public MessageTerminalAction(BlockPos pos, int action) {
    this.pos = pos;
    this.action = action;
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    pos = BlockPos.func_177969_a(buf.readLong());
    // Read back unsigned, so 0 to 255 arrive; toBytes writes only the low 8 bits of action, so
    // codes must stay below 256 to survive the trip.
    action = buf.readUnsignedByte();
  }

  @Override
  public void toBytes(ByteBuf buf) {
    buf.writeLong(pos.func_177986_g());
    buf.writeByte(action);
  }

  public static final class Handler implements IMessageHandler<MessageTerminalAction, IMessage> {
    @Override
    public IMessage onMessage(MessageTerminalAction message, MessageContext ctx) {
      EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
      player.func_71121_q().func_152344_a(() -> {
        if (message.pos == null || message.action < ENCODE || message.action > CLEAR) {
          return;
        }
        if (player.func_174818_b(message.pos) > 64.0) {
          return;
        }
        if (!(player.field_71070_bA instanceof ContainerRitualPatternTerminal)) {
          return;
        }
        ContainerRitualPatternTerminal container = (ContainerRitualPatternTerminal) player.field_71070_bA;
        if (!container.getTile().func_174877_v().equals(message.pos)) {
          return;
        }
        // The tile is looked up in the world again rather than taken from the container, and it
        // must be a TileRitualPatternTerminal before encode or clearDraft runs for the player.
        TileEntity raw = player.field_70170_p.func_175625_s(message.pos);
        if (!(raw instanceof TileRitualPatternTerminal)) {
          return;
        }
        TileRitualPatternTerminal tile = (TileRitualPatternTerminal) raw;
        switch (message.action) {
          case ENCODE:
            tile.encode(player);
            break;
          case CLEAR:
            tile.clearDraft(player);
            break;
          default:
            break;
        }
      });
      return null;
    }
  }
}
