/*
 * Carries a block position and an expected output stack from client to server so the Thaumic
 * Assembler the player has open can start a manual craft. toBytes and fromBytes must keep the same
 * order: the long-packed position, then the stack. The handler rejects the request unless the
 * player has a ContainerMeThaumicAssembler open whose tile sits at that same position.
 */
package dev.zenlezo.appliedthaumaturgy.common.network;

import dev.zenlezo.appliedthaumaturgy.common.container.ContainerMeThaumicAssembler;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Client -> server request to start a manual craft in the opened Thaumic Assembler. */
public final class MessageAssemblerAction implements IMessage {
  private BlockPos pos;
  /**
   * Starts as field_190927_a, so a message built with the no-argument constructor never holds a
   * null stack; a null passed to the other constructor becomes the same value.
   */
  private ItemStack expected = ItemStack.field_190927_a;

  public MessageAssemblerAction() {
  }

  public MessageAssemblerAction(BlockPos pos, ItemStack expected) {
    this.pos = pos;
    this.expected = expected == null ? ItemStack.field_190927_a : expected.func_77946_l();
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    pos = BlockPos.func_177969_a(buf.readLong());
    expected = ByteBufUtils.readItemStack(buf);
  }

  @Override
  public void toBytes(ByteBuf buf) {
    buf.writeLong(pos.func_177986_g());
    ByteBufUtils.writeItemStack(buf, expected);
  }

  public static final class Handler implements IMessageHandler<MessageAssemblerAction, IMessage> {
    @Override
    public IMessage onMessage(MessageAssemblerAction message, MessageContext context) {
      EntityPlayerMP player = context.getServerHandler().field_147369_b;
      // The checks run in the lambda given to func_152344_a; returning null from onMessage means
      // no reply packet is sent.
      player.func_71121_q().func_152344_a(() -> {
        // A missing position, an expected stack for which func_190926_b holds, or a func_174818_b
        // value above 64.0 each end the request without any feedback.
        if (message.pos == null || message.expected.func_190926_b()
            || player.func_174818_b(message.pos) > 64.0) {
          return;
        }
        if (!(player.field_71070_bA instanceof ContainerMeThaumicAssembler)) {
          return;
        }
        ContainerMeThaumicAssembler container = (ContainerMeThaumicAssembler) player.field_71070_bA;
        // Matching the open container's tile position to the sent one stops a message from acting
        // on a different assembler than the one on screen.
        if (!container.getTile().func_174877_v().equals(message.pos)) {
          return;
        }
        // Only a false result from startManualCraft gives feedback, the translated manual_failed
        // message.
        if (!container.getTile().startManualCraft(player, message.expected)) {
          player.func_146105_b(new TextComponentTranslation(
              "message.appliedthaumaturgy.thaumic_assembler.manual_failed"), true);
        }
      });
      return null;
    }
  }
}
