/*
 * Sends a list of recipe input stacks for the TileRitualPatternTerminal the player has open, to be
 * passed to its applyRecipe. The list goes out as a one-byte count followed by that many stacks,
 * capped at TileMatrixBridge.DRAFT_SLOTS on both ends. On the server the handler checks the
 * position and the func_174818_b distance, then the open container type and that its tile matches
 * the position. Only then does it call applyRecipe with the received list and the player.
 */
package dev.zenlezo.appliedthaumaturgy.common.network;

import dev.zenlezo.appliedthaumaturgy.common.container.ContainerRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Client -> server payload applying a recipe's inputs to the opened terminal. */
public final class MessageTerminalRecipe implements IMessage {
  private BlockPos pos;
  /**
   * Final and filled in place: the constructor adds each input, turning null entries into
   * field_190927_a, and fromBytes clears the list before reading.
   */
  private final List<ItemStack> inputs = new ArrayList<>();

  public MessageTerminalRecipe() {
  }

  public MessageTerminalRecipe(BlockPos pos, List<ItemStack> inputs) {
    this.pos = pos;
    if (inputs != null) {
      for (ItemStack input : inputs) {
        this.inputs.add(input == null ? ItemStack.field_190927_a : input.func_77946_l());
      }
    }
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    pos = BlockPos.func_177969_a(buf.readLong());
    // Caps the count read from the byte at DRAFT_SLOTS, so at most DRAFT_SLOTS stacks are read
    // whatever count the sender wrote.
    int count = Math.min(TileMatrixBridge.DRAFT_SLOTS, buf.readUnsignedByte());
    inputs.clear();
    for (int i = 0; i < count; i++) {
      inputs.add(ByteBufUtils.readItemStack(buf));
    }
  }

  @Override
  public void toBytes(ByteBuf buf) {
    buf.writeLong(pos.func_177986_g());
    // The count byte and the loop below use the same limit, so the written count always equals the
    // number of stacks that follow; inputs beyond DRAFT_SLOTS are dropped.
    buf.writeByte(Math.min(TileMatrixBridge.DRAFT_SLOTS, inputs.size()));
    for (int i = 0; i < inputs.size() && i < TileMatrixBridge.DRAFT_SLOTS; i++) {
      ByteBufUtils.writeItemStack(buf, inputs.get(i));
    }
  }

  public static final class Handler implements IMessageHandler<MessageTerminalRecipe, IMessage> {
    @Override
    public IMessage onMessage(MessageTerminalRecipe message, MessageContext ctx) {
      EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
      player.func_71121_q().func_152344_a(() -> {
        if (message.pos == null || player.func_174818_b(message.pos) > 64.0) {
          return;
        }
        if (!(player.field_71070_bA instanceof ContainerRitualPatternTerminal)) {
          return;
        }
        ContainerRitualPatternTerminal open = (ContainerRitualPatternTerminal) player.field_71070_bA;
        if (!open.getTile().func_174877_v().equals(message.pos)) {
          return;
        }
        TileEntity raw = player.field_70170_p.func_175625_s(message.pos);
        // A position whose tile is not a TileRitualPatternTerminal is ignored without feedback.
        if (raw instanceof TileRitualPatternTerminal) {
          ((TileRitualPatternTerminal) raw).applyRecipe(message.inputs, player);
        }
      });
      return null;
    }
  }
}
