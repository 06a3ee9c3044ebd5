/*
 * Answers a client's question of how much essentia a craft request needs and how much the ME
 * network holds, replying with a MessageCraftingEssentiaResponse. The handler finds the grid node
 * behind the player's open craft confirmation screen. It then takes aspect amounts from the first
 * source that yields any: an InfusionPatternDetails known to the crafting grid, a TileMatrixBridge
 * on the grid, or the Thaumcraft infusion recipe. Amounts are scaled by the number of crafts
 * needed, and stored essentia is totalled per aspect tag only when some requirement was found.
 * Every path ends in exactly one send carrying a status code.
 */
package dev.zenlezo.appliedthaumaturgy.common.network;

import appeng.api.AEApi;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.container.implementations.ContainerCraftConfirm;

import com.google.common.collect.ImmutableCollection;

import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternDetails;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.InfusionRecipe;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;

/** Client -> server request to compare ME essentia against one pattern's needs. */
public final class MessageCraftingEssentiaRequest implements IMessage {
  private ItemStack output = ItemStack.field_190927_a;
  private long requestedAmount = 1L;

  public MessageCraftingEssentiaRequest() {
  }

  /**
   * When the stack is not func_190926_b its count is forced to 1, so the quantity travels only in
   * requestedAmount, which is raised to at least 1 here; fromBytes applies neither rule.
   */
  public MessageCraftingEssentiaRequest(ItemStack output, long requestedAmount) {
    this.output = output == null ? ItemStack.field_190927_a : output.func_77946_l();
    if (!this.output.func_190926_b()) {
      this.output.func_190920_e(1);
    }
    this.requestedAmount = Math.max(1L, requestedAmount);
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    output = ByteBufUtils.readItemStack(buf);
    // Read in the same order toBytes writes: the stack first, then the long.
    requestedAmount = buf.readLong();
  }

  @Override
  public void toBytes(ByteBuf buf) {
    ByteBufUtils.writeItemStack(buf, output);
    buf.writeLong(requestedAmount);
  }

  public static final class Handler implements IMessageHandler<MessageCraftingEssentiaRequest, IMessage> {
    @Override
    public IMessage onMessage(MessageCraftingEssentiaRequest message, MessageContext ctx) {
      EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
      player.func_71121_q().func_152344_a(() -> inspect(player, message.output, message.requestedAmount));
      return null;
    }

    private static void inspect(EntityPlayerMP player, ItemStack output, long requestedAmount) {
      Map<String, Integer> required = new LinkedHashMap<>();
      Map<String, Long> available = new LinkedHashMap<>();
      // WAITING_FOR_JOB is the reply when no craft confirmation target can be found or the output
      // stack is empty.
      int status = MessageCraftingEssentiaResponse.WAITING_FOR_JOB;
      Object target = resolveTerminalTarget(player.field_71070_bA);
      if (target == null) {
        send(player, status, required, available);
        return;
      }
      if (output == null || output.func_190926_b()) {
        send(player, status, required, available);
        return;
      }
      IGridNode node = resolveGridNode(target);
      if (node == null) {
        send(player, MessageCraftingEssentiaResponse.NO_NETWORK, required, available);
        return;
      }
      try {
        IGrid grid = node.getGrid();
        IItemStorageChannel itemChannel = AEApi.instance().storage()
            .getStorageChannel(IItemStorageChannel.class);
        IAEItemStack requested = itemChannel.createStack(output);
        ICraftingGrid crafting = grid.getCache(ICraftingGrid.class);
        // Asks the crafting grid for patterns producing the item; only the first
        // InfusionPatternDetails among them is used, and other pattern kinds are skipped.
        ImmutableCollection<ICraftingPatternDetails> patterns = crafting.getCraftingFor(
            requested, null, 0, player.field_70170_p);
        for (ICraftingPatternDetails details : patterns) {
          if (details instanceof InfusionPatternDetails) {
            addRequired(required, ((InfusionPatternDetails) details).getData(), requestedAmount);
            break;
          }
        }
        // Searched only if no infusion pattern was found; the first TileMatrixBridge whose
        // findPatternForOutput returns data wins.
        if (required.isEmpty()) {
          for (IGridNode machineNode : grid.getMachines(TileMatrixBridge.class)) {
            if (!(machineNode.getMachine() instanceof TileMatrixBridge)) {
              continue;
            }
            InfusionPatternData data = ((TileMatrixBridge) machineNode.getMachine())
                .findPatternForOutput(output);
            if (data != null) {
              addRequired(required, data, requestedAmount);
              break;
            }
          }
        }
        if (required.isEmpty()) {
          // The last fallback is the Thaumcraft infusion recipe itself, scaled by the count its
          // output stack makes per craft.
          InfusionRecipe recipe = ThaumcraftApi.getInfusionRecipe(output);
          if (recipe != null) {
            addRequired(required, recipe.getAspects(), requestedAmount,
                recipe.getRecipeOutput() instanceof ItemStack
                    ? ((ItemStack) recipe.getRecipeOutput()).func_190916_E() : 1);
          }
        }
        // With NO_PATTERN, available stays empty, since essentia storage is only read when there
        // is a requirement to compare it against.
        if (required.isEmpty()) {
          status = MessageCraftingEssentiaResponse.NO_PATTERN;
        } else {
          IEssentiaStorageChannel essentiaChannel = AEApi.instance().storage()
              .getStorageChannel(IEssentiaStorageChannel.class);
          IStorageGrid storage = grid.getCache(IStorageGrid.class);
          IMEMonitor<IAEEssentiaStack> monitor = storage.getInventory(essentiaChannel);
          // merge adds up the sizes of stacks that share an aspect tag; for example, entries of 40
          // and 25 for one tag become 65.
          for (IAEEssentiaStack stack : monitor.getStorageList()) {
            if (stack != null && stack.getAspect() != null) {
              available.merge(stack.getAspect().getTag(), stack.getStackSize(), Long::sum);
            }
          }
          status = MessageCraftingEssentiaResponse.OK;
        }
      } catch (RuntimeException ignored) {
        status = MessageCraftingEssentiaResponse.INSPECTION_FAILED;
      }
      send(player, status, required, available);
    }

    /**
     * Handles AE2's ContainerCraftConfirm directly, and one other container class matched by its
     * fully qualified name through a reflective call to its public getTarget. Any other container,
     * a null container or a reflection failure gives null.
     */
    private static Object resolveTerminalTarget(Container container) {
      if (container instanceof ContainerCraftConfirm) {
        return ((ContainerCraftConfirm) container).getTarget();
      }
      if (container != null && "p455w0rd.wct.container.ContainerCraftConfirm".equals(
          container.getClass().getName())) {
        try {
          return container.getClass().getMethod("getTarget").invoke(container);
        } catch (ReflectiveOperationException | SecurityException ignored) {
          return null;
        }
      }
      return null;
    }

    /**
     * IActionHost targets give their node directly. Other objects are tried reflectively for a
     * public getActionableNode(boolean), called with true, and the result is kept only if it is an
     * IGridNode.
     */
    private static IGridNode resolveGridNode(Object target) {
      if (target instanceof IActionHost) {
        return ((IActionHost) target).getActionableNode();
      }
      if (target == null) {
        return null;
      }
      try {
        Object node = target.getClass()
            .getMethod("getActionableNode", boolean.class)
            .invoke(target, true);
        return node instanceof IGridNode ? (IGridNode) node : null;
      } catch (ReflectiveOperationException | SecurityException ignored) {
        return null;
      }
    }

    private static void send(EntityPlayerMP player, int status,
        Map<String, Integer> required, Map<String, Long> available) {
      NetworkHandler.CHANNEL.sendTo(
          new MessageCraftingEssentiaResponse(status, required, available), player);
    }

    /**
     * crafts is the ceiling of requestedAmount over the pattern output's count, never below 1.
     * Requesting 5 of an output that gives 2 per craft yields (5+2-1)/2 = 3 crafts, so an aspect
     * of 10 becomes 30. A requestedAmount of 0 or below still counts as 1 craft. Negative aspect
     * amounts count as 0, and totals are clamped to Integer.MAX_VALUE before the int cast.
     */
    private static void addRequired(Map<String, Integer> required, InfusionPatternData data,
        long requestedAmount) {
      long produced = Math.max(1L, data.getOutput().func_190916_E());
      long crafts = Math.max(1L, (requestedAmount + produced - 1L) / produced);
      for (Map.Entry<String, Integer> aspect : data.getAspects().entrySet()) {
        long total = Math.max(0L, aspect.getValue()) * crafts;
        required.put(aspect.getKey(), (int) Math.min(Integer.MAX_VALUE, total));
      }
    }

    /**
     * Uses the same scaling as the pattern overload, with outputCount taken from the recipe's
     * output stack, or 1 when that output is not an ItemStack. A null AspectList adds nothing, and
     * null aspects are skipped.
     */
    private static void addRequired(Map<String, Integer> required, AspectList aspects,
        long requestedAmount, int outputCount) {
      if (aspects == null) {
        return;
      }
      long produced = Math.max(1L, outputCount);
      long crafts = Math.max(1L, (requestedAmount + produced - 1L) / produced);
      for (Aspect aspect : aspects.getAspects()) {
        if (aspect == null) {
          continue;
        }
        long total = Math.max(0L, aspects.getAmount(aspect)) * crafts;
        required.put(aspect.getTag(), (int) Math.min(Integer.MAX_VALUE, total));
      }
    }
  }
}
