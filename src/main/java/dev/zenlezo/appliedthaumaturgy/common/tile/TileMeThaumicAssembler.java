/*
 * Runs Thaumcraft crucible recipes for an AE2 network. A job starts from a pushed pattern or a
 * manual request and is matched to a CrucibleRecipe by its catalyst and expected output.
 * func_73660_a then repeatedly takes the recipe's essentia from network storage, consumes one
 * catalyst, waits CRAFT_TICKS calls and injects the output into the network's item storage. The
 * two job sources share one set of fields: pushed jobs queue catalysts in catalystBuffer, manual
 * jobs draw from previewInventory slot 0, and manualJob chooses between them. Output waits in
 * outputBuffer, and no craft starts and no new job is accepted until outputBuffer has been
 * delivered. The job state is written to NBT, and the same tag plus a ClientNetwork flag goes out
 * in update packets.
 */
package dev.zenlezo.appliedthaumaturgy.common.tile;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.implementations.tiles.ICraftingMachine;
import appeng.api.networking.GridFlags;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.events.MENetworkChannelsChanged;
import appeng.api.networking.events.MENetworkEventSubscribe;
import appeng.api.networking.events.MENetworkPowerStatusChange;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.GridAccessException;
import appeng.me.helpers.MachineSource;
import appeng.tile.grid.AENetworkTile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.items.ItemStackHandler;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.capabilities.ThaumcraftCapabilities;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.crafting.IThaumcraftRecipe;

import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;
import thaumicenergistics.integration.appeng.AEEssentiaStack;

public final class TileMeThaumicAssembler extends AENetworkTile implements ICraftingMachine, ITickable
{
   /**
    * Number of update calls one craft takes. It is also the divisor in getWorkProgress.
    */
   private static final int CRAFT_TICKS = 40;

   private final MachineSource source = new MachineSource( this );
   /**
    * Single slot that serves as the manual job's queue. startManualCraft reads the catalyst type
    * from slot 0, and takeOneCatalyst pulls one item per craft. Editing the slot during a job
    * therefore changes craftsRemaining through syncManualQueueSize. Every change calls
    * func_70296_d and notifyClients.
    */
   private final ItemStackHandler previewInventory = new ItemStackHandler( 1 )
   {
      @Override
      public int getSlotLimit( final int slot )
      {
         // Fixed cap of 64 whatever the item; dropContents extracts up to the same 64.
         return 64;
      }

      @Override
      protected void onContentsChanged( final int slot )
      {
         TileMeThaumicAssembler.this.func_70296_d();
         TileMeThaumicAssembler.this.notifyClients();
      }
   };

   /**
    * Catalysts still queued for a pushed-pattern job, with one removed per craft start. Manual
    * jobs set it to field_190927_a.
    */
   private ItemStack catalystBuffer = ItemStack.field_190927_a;
   /**
    * The catalyst taken for the craft in progress; it is cleared when workTicks reaches zero and
    * is counted as one craft in syncManualQueueSize.
    */
   private ItemStack activeCatalyst = ItemStack.field_190927_a;
   /**
    * One-count sample of the job's catalyst, used as the type that queued stacks must match under
    * sameType and as the display item.
    */
   private ItemStack catalystTemplate = ItemStack.field_190927_a;
   /**
    * Recipe output produced by each craft; if it is func_190926_b while crafts remain,
    * func_73660_a abandons the job.
    */
   private ItemStack outputPerCraft = ItemStack.field_190927_a;
   /**
    * Output waiting to be injected into the network; while it holds items, func_73660_a does
    * nothing but retry delivery.
    */
   private ItemStack outputBuffer = ItemStack.field_190927_a;
   /**
    * Essentia removed from the network at the start of every craft.
    */
   private AspectList requiredEssentia = new AspectList();
   /**
    * Crafts not yet finished, including the one in progress; it is decremented when workTicks
    * reaches zero.
    */
   private int craftsRemaining;
   private int workTicks;
   /**
    * Delay between start attempts in func_73660_a; it is not written to NBT.
    */
   private int retryTicks;
   /**
    * Chooses the catalyst queue: previewInventory slot 0 when true, catalystBuffer when false.
    */
   private boolean manualJob;
   /**
    * ClientNetwork value from the last update tag, returned by isNetworkActive where field_72995_K
    * is true.
    */
   private boolean clientNetworkActive;

   public TileMeThaumicAssembler()
   {
      // The node needs a channel, and the proxy's active state gates acceptsPlans, func_73660_a
      // and the status key.
      this.getProxy().setFlags( GridFlags.REQUIRE_CHANNEL );
      this.getProxy().setIdlePowerUsage( 4.0d );
   }

   public boolean acceptsPlans()
   {
      // Requires field_145850_b set with field_72995_K false, an active proxy, and no leftover
      // crafts, buffered catalysts or pending output. A manual job keeps catalystBuffer as
      // field_190927_a, so craftsRemaining is the check that blocks a second job during it.
      return this.field_145850_b != null && !this.field_145850_b.field_72995_K && this.getProxy().isActive() && this.craftsRemaining <= 0
            && this.catalystBuffer.func_190926_b() && this.outputBuffer.func_190926_b();
   }

   @Override
   public boolean pushPattern( final ICraftingPatternDetails details, final InventoryCrafting table, final EnumFacing ejectionDirection )
   {
      // isCraftable patterns are refused, so only processing patterns whose inputs arrive in table
      // are run.
      if( !this.acceptsPlans() || details == null || details.isCraftable() || table == null )
      {
         return false;
      }

      final ItemStack catalyst = deliveredCatalyst( table );
      final IAEItemStack primary = details.getPrimaryOutput();
      final ItemStack expected = primary == null ? ItemStack.field_190927_a : primary.createItemStack();
      // A table holding mixed item types gives field_190927_a here and is refused.
      if( catalyst.func_190926_b() || expected.func_190926_b() )
      {
         return false;
      }

      // Only the pattern's primary output is compared with the recipe output.
      final CrucibleRecipe recipe = findRecipe( catalyst, expected );
      if( recipe == null )
      {
         return false;
      }

      // The count is the total from deliveredCatalyst, so one push can queue several crafts.
      return this.beginBufferedJob( catalyst, recipe, catalyst.func_190916_E() );
   }

   /**
    * Starts a job from whatever sits in previewInventory slot 0 for the recipe producing expected.
    * The slot's items stay in place and are taken one per craft later.
    */
   public boolean startManualCraft( final EntityPlayerMP player, final ItemStack expected )
   {
      if( player == null || expected == null || expected.func_190926_b() || !this.acceptsPlans() )
      {
         return false;
      }

      final ItemStack sample = this.previewInventory.getStackInSlot( 0 );
      if( sample.func_190926_b() )
      {
         return false;
      }

      final CrucibleRecipe recipe = findRecipe( sample, expected );
      if( recipe == null )
      {
         return false;
      }

      // A null or empty research key means the recipe has no research gate; otherwise the player
      // must know it.
      if( recipe.getResearch() != null && !recipe.getResearch().isEmpty()
            && !ThaumcraftCapabilities.knowsResearch( player, recipe.getResearch() ) )
      {
         return false;
      }
      return this.beginManualJob( sample, recipe );
   }

   /**
    * catalystBuffer is sized to the whole count, while catalystTemplate is sized to one and used
    * only for matching and display.
    */
   private boolean beginBufferedJob( final ItemStack catalyst, final CrucibleRecipe recipe, final int count )
   {
      if( catalyst == null || catalyst.func_190926_b() || recipe == null || count <= 0 )
      {
         return false;
      }

      this.catalystBuffer = catalyst.func_77946_l();
      this.catalystBuffer.func_190920_e( count );
      this.catalystTemplate = catalyst.func_77946_l();
      this.catalystTemplate.func_190920_e( 1 );
      this.manualJob = false;
      return this.initialiseJob( recipe, count );
   }

   /**
    * catalystBuffer stays field_190927_a because the queue lives in the slot. The starting count
    * is the slot's size at this moment, and syncManualQueueSize keeps it in step afterwards.
    */
   private boolean beginManualJob( final ItemStack catalyst, final CrucibleRecipe recipe )
   {
      if( catalyst == null || catalyst.func_190926_b() || recipe == null )
      {
         return false;
      }

      this.catalystBuffer = ItemStack.field_190927_a;
      this.catalystTemplate = catalyst.func_77946_l();
      this.catalystTemplate.func_190920_e( 1 );
      this.manualJob = true;
      return this.initialiseJob( recipe, catalyst.func_190916_E() );
   }

   /**
    * Shared end of both job starts. retryTicks at 0 lets the next update call try the first craft
    * at once. The method always returns true, so the start methods only fail in their own checks.
    */
   private boolean initialiseJob( final CrucibleRecipe recipe, final int count )
   {
      this.activeCatalyst = ItemStack.field_190927_a;
      this.outputPerCraft = recipe.getRecipeOutput().func_77946_l();
      this.requiredEssentia = recipe.getAspects().copy();
      this.craftsRemaining = count;
      this.workTicks = 0;
      this.retryTicks = 0;

      this.func_70296_d();
      this.notifyClients();
      return true;
   }

   /**
    * Drives the job one step per call, in priority order: deliver pending output, reset a finished
    * or invalid job, advance a running craft, then try to start the next craft after the retry
    * delay. Where field_72995_K is true, only workTicks counts down, so isWorking and
    * getWorkProgress keep changing between update packets.
    */
   @Override
   public void func_73660_a()
   {
      if( this.field_145850_b == null )
      {
         return;
      }

      if( this.field_145850_b.field_72995_K )
      {
         if( this.workTicks > 0 )
         {
            this.workTicks--;
         }
         return;
      }

      if( !this.getProxy().isActive() )
      {
         return;
      }

      // Undelivered output blocks every later step, so a network that can't take the output stalls
      // the job and keeps the items in outputBuffer.
      if( !this.outputBuffer.func_190926_b() )
      {
         this.deliverOutput();
         return;
      }

      // A job with no crafts left or no known output is reset here, which also covers state loaded
      // from NBT. Crafts left with no known output cannot run, so their buffered catalysts go back
      // to storage through the output buffer and the job is cleared once they are delivered.
      if( this.craftsRemaining <= 0 || this.outputPerCraft.func_190926_b() )
      {
         if( this.craftsRemaining > 0 )
         {
            this.outputBuffer = this.catalystBuffer;
            this.catalystBuffer = ItemStack.field_190927_a;
            this.craftsRemaining = 0;
         }
         this.clearFinishedJob();
         return;
      }

      // The call that brings workTicks to 0 moves one output into outputBuffer; starting from 40,
      // that is the 40th call after the start. Every fifth value between 35 and 5 spawns effects.
      if( this.workTicks > 0 )
      {
         this.workTicks--;
         if( this.workTicks == 0 )
         {
            this.outputBuffer = this.outputPerCraft.func_77946_l();
            this.activeCatalyst = ItemStack.field_190927_a;
            this.craftsRemaining--;
            this.func_70296_d();
            this.notifyClients();
         }
         else if( this.workTicks % 5 == 0 )
         {
            this.spawnCraftingFx();
         }
         return;
      }

      // retryTicks is post-decremented. When it was set to 10, the next 10 calls return here and
      // the 11th tries a start, which sets it back to 10. After a finished craft is delivered, the
      // same wait passes before the next start.
      if( this.retryTicks-- > 0 )
      {
         return;
      }
      this.retryTicks = 10;

      // With nothing matching left to consume, for example after the manual slot was swapped to
      // another item, the job ends even if craftsRemaining is above zero.
      if( !this.hasQueuedCatalyst() )
      {
         this.cancelEmptyQueue();
         return;
      }

      // Essentia is checked and taken before any catalyst, so a shortage consumes nothing and the
      // attempt repeats after the delay.
      if( !this.extractEssentiaAtomically( this.requiredEssentia ) )
      {
         return;
      }

      final ItemStack committed = this.takeOneCatalyst();
      if( committed.func_190926_b() )
      {
         return;
      }

      // The catalyst is held in activeCatalyst for the whole craft, so dropContents and NBT still
      // include it.
      this.activeCatalyst = committed;
      // Runs after the catalyst is taken. For example, 4 items left in the slot plus the active
      // one give craftsRemaining 5.
      this.syncManualQueueSize();
      this.workTicks = CRAFT_TICKS;
      this.spawnCraftingFx();
      this.func_70296_d();
      this.notifyClients();
   }

   public int getCraftsRemaining()
   {
      return this.craftsRemaining;
   }

   /**
    * Sized to craftsRemaining but capped at 64, so a queue of 100 crafts shows a stack of 64.
    */
   public ItemStack getQueuedCatalystDisplay()
   {
      if( this.catalystTemplate.func_190926_b() || this.craftsRemaining <= 0 )
      {
         return ItemStack.field_190927_a;
      }

      final ItemStack display = this.catalystTemplate.func_77946_l();
      display.func_190920_e( Math.min( 64, this.craftsRemaining ) );
      return display;
   }

   public ItemStack getCurrentOutput()
   {
      return this.outputPerCraft.func_190926_b() ? ItemStack.field_190927_a : this.outputPerCraft.func_77946_l();
   }

   public AspectList getRequiredEssentia()
   {
      return this.requiredEssentia.copy();
   }

   public int getWorkTicksRemaining()
   {
      return this.workTicks;
   }

   public int getCraftTicksPerItem()
   {
      return CRAFT_TICKS;
   }

   public ItemStackHandler getPreviewInventory()
   {
      return this.previewInventory;
   }

   public boolean isWorking()
   {
      return this.workTicks > 0;
   }

   public boolean isNetworkActive()
   {
      // Where field_72995_K is true, the proxy state is not used; the flag received through
      // func_189517_E_ is returned instead.
      return this.field_145850_b != null && this.field_145850_b.field_72995_K ? this.clientNetworkActive : this.getProxy().isActive();
   }

   public float getWorkProgress()
   {
      // For example, with 10 of 40 ticks left this gives 1 - 10/40 = 0.75. An idle machine reports
      // 0.
      return this.workTicks <= 0 ? 0.0F : 1.0F - ( this.workTicks / (float) CRAFT_TICKS );
   }

   /**
    * Checks run in the same priority as func_73660_a, so pending output reports output_blocked
    * even while crafts remain. waiting_essentia covers any idle state with crafts left, including
    * the retry delay.
    */
   public String getStatusTranslationKey()
   {
      if( !this.getProxy().isActive() )
      {
         return "message.appliedthaumaturgy.thaumic_assembler.offline";
      }
      if( !this.outputBuffer.func_190926_b() )
      {
         return "message.appliedthaumaturgy.thaumic_assembler.output_blocked";
      }
      if( this.workTicks > 0 )
      {
         return "message.appliedthaumaturgy.thaumic_assembler.crafting";
      }
      if( this.craftsRemaining > 0 )
      {
         return "message.appliedthaumaturgy.thaumic_assembler.waiting_essentia";
      }
      return "message.appliedthaumaturgy.thaumic_assembler.ready";
   }

   /**
    * Only where field_72995_K is false. Each held stack is spawned in the world, and the job
    * fields are reset so the items are not kept twice.
    */
   public void dropContents()
   {
      if( this.field_145850_b == null || this.field_145850_b.field_72995_K )
      {
         return;
      }
      drop( this.catalystBuffer );
      drop( this.activeCatalyst );
      drop( this.outputBuffer );
      drop( this.previewInventory.extractItem( 0, 64, false ) );
      this.catalystBuffer = ItemStack.field_190927_a;
      this.activeCatalyst = ItemStack.field_190927_a;
      this.catalystTemplate = ItemStack.field_190927_a;
      this.outputBuffer = ItemStack.field_190927_a;
      this.outputPerCraft = ItemStack.field_190927_a;
      this.craftsRemaining = 0;
   }

   private void drop( final ItemStack stack )
   {
      if( !stack.func_190926_b() )
      {
         // Spawns the stack at the centre of the block, 0.5 past each coordinate.
         InventoryHelper.func_180173_a( this.field_145850_b, this.field_174879_c.func_177958_n() + 0.5D, this.field_174879_c.func_177956_o() + 0.5D,
               this.field_174879_c.func_177952_p() + 0.5D, stack.func_77946_l() );
      }
   }

   /**
    * Works in two passes. First every aspect is simulated, and the call gives up before anything
    * moves if any aspect would fall short. Then each aspect is extracted for real, and a shortfall
    * at that point injects back everything taken so far, including a partial amount. A null or
    * empty cost succeeds without touching the grid, and grid failures or runtime exceptions return
    * false.
    */
   private boolean extractEssentiaAtomically( final AspectList cost )
   {
      final Aspect[] aspects = cost == null ? null : cost.getAspects();
      if( aspects == null || aspects.length == 0 )
      {
         return true;
      }

      try
      {
         final IEssentiaStorageChannel channel = AEApi.instance().storage().getStorageChannel( IEssentiaStorageChannel.class );
         final IMEMonitor<IAEEssentiaStack> storage = this.getProxy().getStorage().getInventory( channel );
         for( final Aspect aspect : aspects )
         {
            final int amount = cost.getAmount( aspect );
            final IAEEssentiaStack simulated = storage.extractItems( request( aspect, amount ), Actionable.SIMULATE, this.source );
            if( simulated == null || simulated.getStackSize() < amount )
            {
               return false;
            }
         }

         final List<IAEEssentiaStack> extractedStacks = new ArrayList<IAEEssentiaStack>();
         for( final Aspect aspect : aspects )
         {
            final int amount = cost.getAmount( aspect );
            final IAEEssentiaStack extracted = storage.extractItems( request( aspect, amount ), Actionable.MODULATE, this.source );
            if( extracted == null || extracted.getStackSize() < amount )
            {
               // A partial extraction is added to the rollback list so that amount is returned
               // too.
               if( extracted != null && extracted.getStackSize() > 0 )
               {
                  extractedStacks.add( extracted );
               }
               for( final IAEEssentiaStack rollback : extractedStacks )
               {
                  storage.injectItems( rollback, Actionable.MODULATE, this.source );
               }
               return false;
            }
            extractedStacks.add( extracted );
         }
         return true;
      }
      catch( final GridAccessException | RuntimeException ignored )
      {
         return false;
      }
   }

   private static IAEEssentiaStack request( final Aspect aspect, final int amount )
   {
      return AEEssentiaStack.fromEssentiaStack( new EssentiaStack( aspect, amount ) );
   }

   /**
    * Injects outputBuffer into the network's item storage, and whatever the network does not
    * accept stays for the next call. Once the buffer is delivered, a manual job recounts its
    * queue, and a job with no crafts left is cleared. On a grid failure the buffer is kept
    * unchanged.
    */
   private void deliverOutput()
   {
      try
      {
         final IItemStorageChannel channel = AEApi.instance().storage().getStorageChannel( IItemStorageChannel.class );
         final IMEMonitor<IAEItemStack> storage = this.getProxy().getStorage().getInventory( channel );
         final IAEItemStack remainder = storage.injectItems( channel.createStack( this.outputBuffer ), Actionable.MODULATE, this.source );
         this.outputBuffer = remainder == null ? ItemStack.field_190927_a : remainder.createItemStack();
         if( this.outputBuffer.func_190926_b() )
         {
            // The manual slot may have changed while output was pending, so the count is refreshed
            // before checking whether the job is done.
            this.syncManualQueueSize();
         }
         if( this.outputBuffer.func_190926_b() && this.craftsRemaining <= 0 )
         {
            this.clearFinishedJob();
         }
         this.func_70296_d();
         this.notifyClients();
      }
      catch( final GridAccessException | RuntimeException ignored )
      {
      }
   }

   /**
    * Does nothing while crafts or output remain. To force a reset, a caller must first set
    * craftsRemaining to 0, as cancelEmptyQueue and the reset branch in func_73660_a do.
    */
   private void clearFinishedJob()
   {
      if( this.craftsRemaining > 0 || !this.outputBuffer.func_190926_b() )
      {
         return;
      }
      this.catalystBuffer = ItemStack.field_190927_a;
      this.activeCatalyst = ItemStack.field_190927_a;
      this.catalystTemplate = ItemStack.field_190927_a;
      this.outputPerCraft = ItemStack.field_190927_a;
      this.requiredEssentia = new AspectList();
      this.workTicks = 0;
      this.retryTicks = 0;
      this.manualJob = false;
      this.func_70296_d();
   }

   private boolean hasQueuedCatalyst()
   {
      // The stack must still match catalystTemplate under sameType, not just hold items.
      final ItemStack queue = this.manualJob ? this.previewInventory.getStackInSlot( 0 ) : this.catalystBuffer;
      return !queue.func_190926_b() && sameType( this.catalystTemplate, queue );
   }

   /**
    * Removes one unit from the queue that manualJob selects and returns it sized to one. For
    * manual jobs the slot extraction fires the slot's change callback.
    */
   private ItemStack takeOneCatalyst()
   {
      if( this.manualJob )
      {
         return this.previewInventory.extractItem( 0, 1, false );
      }
      if( this.catalystBuffer.func_190926_b() )
      {
         return ItemStack.field_190927_a;
      }
      final ItemStack result = this.catalystBuffer.func_77946_l();
      result.func_190920_e( 1 );
      this.catalystBuffer.func_190918_g( 1 );
      return result;
   }

   /**
    * For manual jobs, craftsRemaining is derived from the slot rather than counted down alone. A
    * slot holding a different type counts as zero queued.
    */
   private void syncManualQueueSize()
   {
      if( !this.manualJob )
      {
         return;
      }
      final ItemStack queue = this.previewInventory.getStackInSlot( 0 );
      final int queued = !queue.func_190926_b() && sameType( this.catalystTemplate, queue ) ? queue.func_190916_E() : 0;
      this.craftsRemaining = queued + ( this.activeCatalyst.func_190926_b() ? 0 : 1 );
   }

   /**
    * Setting craftsRemaining to 0 first is what lets clearFinishedJob go ahead.
    */
   private void cancelEmptyQueue()
   {
      this.craftsRemaining = 0;
      this.clearFinishedJob();
      this.notifyClients();
   }

   private void spawnCraftingFx()
   {
      // Particles are spawned only when field_145850_b is a WorldServer. The three bursts sit at
      // different heights above the block centre.
      if( !( this.field_145850_b instanceof WorldServer ) )
      {
         return;
      }
      final WorldServer server = (WorldServer) this.field_145850_b;
      server.func_175739_a( EnumParticleTypes.SPELL_WITCH, this.field_174879_c.func_177958_n() + 0.5D, this.field_174879_c.func_177956_o() + 0.75D,
            this.field_174879_c.func_177952_p() + 0.5D, 5, 0.22D, 0.18D, 0.22D, 0.01D );
      server.func_175739_a( EnumParticleTypes.ENCHANTMENT_TABLE, this.field_174879_c.func_177958_n() + 0.5D, this.field_174879_c.func_177956_o() + 1.15D,
            this.field_174879_c.func_177952_p() + 0.5D, 4, 0.48D, 0.26D, 0.48D, 0.08D );
      server.func_175739_a( EnumParticleTypes.PORTAL, this.field_174879_c.func_177958_n() + 0.5D, this.field_174879_c.func_177956_o() + 0.55D,
            this.field_174879_c.func_177952_p() + 0.5D, 2, 0.25D, 0.25D, 0.25D, 0.04D );
   }

   private void notifyClients()
   {
      if( this.field_145850_b != null )
      {
         // Passes the current state as both state arguments with flags 3.
         this.field_145850_b.func_184138_a( this.field_174879_c, this.field_145850_b.func_180495_p( this.field_174879_c ),
               this.field_145850_b.func_180495_p( this.field_174879_c ), 3 );
      }
   }

   /**
    * Network events only save and resend, so clients refresh ClientNetwork. Work resumes by itself
    * once the proxy is active again.
    */
   @MENetworkEventSubscribe
   public void onChannelChange( final MENetworkChannelsChanged event )
   {
      this.func_70296_d();
      this.notifyClients();
   }

   @MENetworkEventSubscribe
   public void onPowerChange( final MENetworkPowerStatusChange event )
   {
      this.func_70296_d();
      this.notifyClients();
   }

   /**
    * Sums the counts of all slots holding one type; for example, slots of 3 and 2 give a stack of
    * 5, meaning five crafts. A second type anywhere returns field_190927_a.
    */
   private static ItemStack deliveredCatalyst( final InventoryCrafting table )
   {
      ItemStack result = ItemStack.field_190927_a;
      for( int slot = 0; slot < table.func_70302_i_(); slot++ )
      {
         final ItemStack stack = table.func_70301_a( slot );
         if( stack.func_190926_b() )
         {
            continue;
         }
         if( result.func_190926_b() )
         {
            result = stack.func_77946_l();
         }
         else if( sameType( result, stack ) )
         {
            result.func_190917_f( stack.func_190916_E() );
         }
         else
         {
            return ItemStack.field_190927_a;
         }
      }
      return result;
   }

   /**
    * Scans every registered Thaumcraft crafting recipe, keeps the crucible ones, and returns the
    * first whose catalyst accepts a one-item sample and whose output is sameType as expected. When
    * several recipes match, the map's iteration order decides which one is returned.
    */
   @Nullable
   private static CrucibleRecipe findRecipe( final ItemStack catalyst, final ItemStack expected )
   {
      final ItemStack exemplar = catalyst.func_77946_l();
      exemplar.func_190920_e( 1 );
      for( final Map.Entry<ResourceLocation, IThaumcraftRecipe> entry : ThaumcraftApi.getCraftingRecipes().entrySet() )
      {
         if( !( entry.getValue() instanceof CrucibleRecipe ) )
         {
            continue;
         }
         final CrucibleRecipe recipe = (CrucibleRecipe) entry.getValue();
         if( recipe.catalystMatches( exemplar ) && sameOutput( recipe.getRecipeOutput(), expected ) )
         {
            return recipe;
         }
      }
      return null;
   }

   /**
    * Same scan without the output check, returning every crucible recipe the catalyst fits. Null
    * or func_190926_b input gives an empty list.
    */
   public static List<CrucibleRecipe> findRecipes( final ItemStack catalyst )
   {
      final List<CrucibleRecipe> recipes = new ArrayList<CrucibleRecipe>();
      if( catalyst == null || catalyst.func_190926_b() )
      {
         return recipes;
      }
      final ItemStack exemplar = catalyst.func_77946_l();
      exemplar.func_190920_e( 1 );
      for( final Map.Entry<ResourceLocation, IThaumcraftRecipe> entry : ThaumcraftApi.getCraftingRecipes().entrySet() )
      {
         if( !( entry.getValue() instanceof CrucibleRecipe ) )
         {
            continue;
         }
         final CrucibleRecipe recipe = (CrucibleRecipe) entry.getValue();
         if( recipe.catalystMatches( exemplar ) )
         {
            recipes.add( recipe );
         }
      }
      return recipes;
   }

   private static boolean sameType( final ItemStack first, final ItemStack second )
   {
      // Both stacks must fail func_190926_b, so two func_190926_b stacks never count as the same
      // type.
      return !first.func_190926_b() && !second.func_190926_b() && ItemStack.func_179545_c( first, second )
            && ItemStack.func_77970_a( first, second );
   }

   private static boolean sameOutput( final ItemStack actual, final ItemStack expected )
   {
      return sameType( actual, expected );
   }

   @Override
   public NBTTagCompound func_189515_b( final NBTTagCompound compound )
   {
      // Stacks are written only when they hold items, so a missing key on read means
      // field_190927_a. retryTicks is not written.
      super.func_189515_b( compound );
      if( !this.catalystBuffer.func_190926_b() )
      {
         compound.func_74782_a( "Catalyst", this.catalystBuffer.func_77955_b( new NBTTagCompound() ) );
         // The stack's own tag keeps its count in a byte, so the full count is saved beside it.
         compound.func_74768_a( "CatalystCount", this.catalystBuffer.func_190916_E() );
      }
      if( !this.activeCatalyst.func_190926_b() )
      {
         compound.func_74782_a( "ActiveCatalyst", this.activeCatalyst.func_77955_b( new NBTTagCompound() ) );
      }
      if( !this.catalystTemplate.func_190926_b() )
      {
         compound.func_74782_a( "CatalystTemplate", this.catalystTemplate.func_77955_b( new NBTTagCompound() ) );
      }
      if( !this.outputPerCraft.func_190926_b() )
      {
         compound.func_74782_a( "OutputPerCraft", this.outputPerCraft.func_77955_b( new NBTTagCompound() ) );
      }
      if( !this.outputBuffer.func_190926_b() )
      {
         compound.func_74782_a( "OutputBuffer", this.outputBuffer.func_77955_b( new NBTTagCompound() ) );
      }
      final NBTTagCompound essentiaTag = new NBTTagCompound();
      this.requiredEssentia.writeToNBT( essentiaTag );
      compound.func_74782_a( "Essentia", essentiaTag );
      compound.func_74768_a( "CraftsRemaining", this.craftsRemaining );
      compound.func_74768_a( "WorkTicks", this.workTicks );
      compound.func_74757_a( "ManualJob", this.manualJob );
      compound.func_74782_a( "PreviewInventory", this.previewInventory.serializeNBT() );
      return compound;
   }

   @Override
   public void func_145839_a( final NBTTagCompound compound )
   {
      // Also runs for update packets through onDataPacket, so every key is optional.
      super.func_145839_a( compound );
      this.catalystBuffer = compound.func_74764_b( "Catalyst" ) ? new ItemStack( compound.func_74775_l( "Catalyst" ) ) : ItemStack.field_190927_a;
      // CatalystCount overrides the count read back from the stack tag.
      if( compound.func_74764_b( "CatalystCount" ) )
      {
         this.catalystBuffer.func_190920_e( compound.func_74762_e( "CatalystCount" ) );
      }
      this.activeCatalyst = compound.func_74764_b( "ActiveCatalyst" ) ? new ItemStack( compound.func_74775_l( "ActiveCatalyst" ) )
            : ItemStack.field_190927_a;
      this.catalystTemplate = compound.func_74764_b( "CatalystTemplate" ) ? new ItemStack( compound.func_74775_l( "CatalystTemplate" ) )
            : ItemStack.field_190927_a;
      // Rebuilds catalystTemplate from catalystBuffer when the tag lacks it, so hasQueuedCatalyst
      // can still match.
      if( this.catalystTemplate.func_190926_b() && !this.catalystBuffer.func_190926_b() )
      {
         this.catalystTemplate = this.catalystBuffer.func_77946_l();
         this.catalystTemplate.func_190920_e( 1 );
      }
      this.outputPerCraft = compound.func_74764_b( "OutputPerCraft" ) ? new ItemStack( compound.func_74775_l( "OutputPerCraft" ) )
            : ItemStack.field_190927_a;
      this.outputBuffer = compound.func_74764_b( "OutputBuffer" ) ? new ItemStack( compound.func_74775_l( "OutputBuffer" ) )
            : ItemStack.field_190927_a;
      this.requiredEssentia = new AspectList();
      if( compound.func_74764_b( "Essentia" ) )
      {
         this.requiredEssentia.readFromNBT( compound.func_74775_l( "Essentia" ) );
      }
      // Negative stored values are clamped to zero.
      this.craftsRemaining = Math.max( 0, compound.func_74762_e( "CraftsRemaining" ) );
      this.workTicks = Math.max( 0, compound.func_74762_e( "WorkTicks" ) );
      this.manualJob = compound.func_74767_n( "ManualJob" );
      if( compound.func_74764_b( "PreviewInventory" ) )
      {
         this.previewInventory.deserializeNBT( compound.func_74775_l( "PreviewInventory" ) );
      }
      // The key is written only by func_189517_E_, so plain saves leave clientNetworkActive
      // unchanged.
      if( compound.func_74764_b( "ClientNetwork" ) )
      {
         this.clientNetworkActive = compound.func_74767_n( "ClientNetwork" );
      }
      // Zero lets the first update call after loading try a start at once.
      this.retryTicks = 0;
   }

   @Override
   public NBTTagCompound func_189517_E_()
   {
      // Full save tag plus the proxy's active state, which func_145839_a reads into
      // clientNetworkActive.
      final NBTTagCompound tag = this.func_189515_b( new NBTTagCompound() );
      tag.func_74757_a( "ClientNetwork", this.getProxy().isActive() );
      return tag;
   }

   @Nullable
   @Override
   public SPacketUpdateTileEntity func_189518_D_()
   {
      // Carries the func_189517_E_ tag, and onDataPacket hands it straight to func_145839_a, so
      // the receiving side gets the full job state.
      return new SPacketUpdateTileEntity( this.field_174879_c, 0, this.func_189517_E_() );
   }

   @Override
   public void onDataPacket( final NetworkManager network, final SPacketUpdateTileEntity packet )
   {
      this.func_145839_a( packet.func_148857_g() );
   }
}
