/*
 * Drives a Thaumcraft infusion matrix from an Applied Energistics network. Infusion patterns held
 * in network interfaces are offered as crafting options, and each pushed job is checked against
 * its pattern, placed item by item on the central and surrounding pedestals, started through a
 * fake player and watched until the matrix finishes, after which the result is injected into
 * network storage. pushPattern sets up the job fields, and the server tick moves the job through
 * ARRANGING, INFUSING and DELIVERING, retrying storage inserts every five ticks. Any failure goes
 * through cancelAndRecover, which empties pedestals into a recovery queue that the tick drains
 * back into storage. buildPattern separately turns a player's draft into pattern data after
 * matching a Thaumcraft recipe, and job fields are saved to NBT with a subset sent to clients.
 */
package dev.zenlezo.appliedthaumaturgy.common.tile;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.implementations.tiles.ICraftingMachine;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingProviderHelper;
import appeng.api.networking.events.MENetworkChannelsChanged;
import appeng.api.networking.events.MENetworkCraftingPatternChange;
import appeng.api.networking.events.MENetworkEventSubscribe;
import appeng.api.networking.events.MENetworkPowerStatusChange;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.GridAccessException;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.me.helpers.MachineSource;
import appeng.tile.grid.AENetworkTile;
import appeng.tile.misc.TileInterface;
import appeng.util.item.AEItemStack;

import com.mojang.authlib.GameProfile;

import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternDetails;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.Constants.NBT;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.oredict.OreDictionary;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.ThaumcraftInvHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.capabilities.IPlayerKnowledge;
import thaumcraft.api.capabilities.ThaumcraftCapabilities;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.common.lib.crafting.ThaumcraftCraftingManager;
import thaumcraft.common.tiles.crafting.TileInfusionMatrix;
import thaumcraft.common.tiles.crafting.TilePedestal;

/**
 * Acts both as the crafting provider that lists infusion patterns and as the crafting machine
 * those patterns are pushed into; a job keeps the bridge busy from the accepted push until its
 * result and any returned items have reached network storage.
 */
public final class TileMatrixBridge extends AENetworkTile
        implements ICraftingMachine, ICraftingProvider, ITickable {

    /**
     * Cap on components per pattern: pushPattern refuses larger patterns, and buildPattern reads
     * exactly this many component slots after the central one.
     */
    public static final int MAX_PEDESTALS = 16;
    /**
     * Draft size buildPattern expects: slot 0 is the central item and slots 1 to 16 are
     * components, so a shorter list is refused.
     */
    public static final int DRAFT_SLOTS = 17;
    /**
     * Upper bound on distinct condensed input stacks in an encoded pattern; equal stacks merge
     * first, so eight identical components count as one entry.
     */
    public static final int AE_PROCESSING_INPUT_SLOTS = 16;
    /**
     * getMatrix looks straight down from one block up to this many blocks for the matrix.
     */
    public static final int MAX_MATRIX_DISTANCE = 6;
    /**
     * Evaluates to 2400 ticks. stalledTicks grows each server tick of an active job and is reset
     * by each placement, repair, ingredient consumption or essentia change, so this bounds time
     * without progress rather than the whole ritual.
     */
    public static final int STALL_TIMEOUT_TICKS = 20 * 20 * 6;

    /**
     * Identity of the fake player that starts the craft; the UUID is derived by name from a fixed
     * string, so every bridge and every restart use the same profile.
     */
    private static final GameProfile AUTOMATION_PROFILE = new GameProfile(
            UUID.nameUUIDFromBytes("AppliedThaumaturgy.MatrixAutomation"
                    .getBytes(StandardCharsets.UTF_8)),
            "[Matrix Automation]");

    /**
     * Action source passed to every network inject and extract this tile makes.
     */
    private final MachineSource source = new MachineSource(this);
    private BridgeState state = BridgeState.IDLE;
    /**
     * Translation key of the current error, empty when none; cancelAndRecover keeps it only while
     * recovered items are still being delivered.
     */
    private String errorKey = "";

    /**
     * Encoded pattern stack of the running job; its InfusionPatternData is parsed again from it
     * whenever needed, and it is synced so the client can compute arrangement totals and targets.
     */
    private ItemStack activePattern = ItemStack.field_190927_a;
    /**
     * Result the central pedestal must hold once the matrix finishes; also used to find the
     * network crafting CPU to cancel.
     */
    private ItemStack expectedOutput = ItemStack.field_190927_a;
    /**
     * Finished result taken off the central pedestal but not yet accepted by storage; while it is
     * non-empty the tick does nothing else for the job.
     */
    private ItemStack outputBuffer = ItemStack.field_190927_a;
    /**
     * Exact central item the network delivered, which may be any of the pattern's alternatives;
     * when empty, the pattern's recorded central is used instead.
     */
    private ItemStack activeCentral = ItemStack.field_190927_a;
    /**
     * Delivered component items in pattern role order; repairs overwrite entries with the
     * replacements they place.
     */
    private final List<ItemStack> activeComponents = new ArrayList<>();
    /**
     * Pedestal positions relative to the matrix, one per component in the same order as
     * activeComponents, picked at random from free pedestals at push time.
     */
    private final List<BlockPos> activePedestalPositions = new ArrayList<>();
    /**
     * Items owed back to network storage after a cancel, a partial insert or a failed replacement;
     * drained one entry per service tick, or dropped in the world by dropContents.
     */
    private final List<ItemStack> recoveryQueue = new ArrayList<>();
    private boolean jobActive;
    /**
     * Set once the matrix is seen crafting, so a matrix that is not crafting can be told apart as
     * not yet started versus finished.
     */
    private boolean sawMatrixCrafting;
    /**
     * Total essentia the matrix still holds; any change counts as ritual progress.
     */
    private int essentiaRemaining;
    /**
     * -1 outside arrangement; otherwise the number of placements made, where 0 means the central
     * item is next and k means the central plus k-1 components are already placed.
     */
    private int arrangementIndex = -1;
    /**
     * Counted down once per service tick, every five server ticks, so 2 waits 10 ticks and 4 waits
     * 20.
     */
    private int arrangementCooldown;
    /**
     * Cached for the GUI and client: pedestals found around the matrix and the vertical gap to it,
     * refreshed every 20 ticks and synced only when they change.
     */
    private int detectedPedestalCount;
    private int matrixDistance;
    private int stalledTicks;
    /**
     * Size of the matrix's remaining ingredient list as last seen; -1 when unknown, so the first
     * reading always differs and counts as progress.
     */
    private int remainingIngredientCount = -1;
    /**
     * Counter behind the 5, 10, 20 and 100 tick cadences; it is not saved, so cadences restart
     * after a load.
     */
    private int serverTick;
    /**
     * Client copy of the network active flag, read from the update tag.
     */
    private boolean clientNetworkActive;
    /**
     * Hash of the last pattern library offered to the network; starting at Long.MIN_VALUE makes
     * the first computed hash normally differ and post a pattern change event.
     */
    private long patternLibraryFingerprint = Long.MIN_VALUE;

    /**
     * Reflected matrix field holding the ingredients still to be consumed; shared by all bridges,
     * looked up at most once, and left null after any failure.
     */
    private static Field matrixRecipeIngredientsField;
    private static boolean matrixRecipeIngredientsLookupAttempted;

    public TileMatrixBridge() {
        // Joins the grid only with a channel and draws a constant 8 power while idle.
        getProxy().setFlags(GridFlags.REQUIRE_CHANNEL);
        getProxy().setIdlePowerUsage(8.0D);
    }

    public int getDetectedPedestalCount() {
        return detectedPedestalCount;
    }

    /**
     * On the server the gap is measured from the matrix found right now, 0 with none; the client
     * cannot look it up and returns the synced matrixDistance.
     */
    public int getMatrixDistance() {
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            TileInfusionMatrix matrix = getMatrix();
            return matrix == null ? 0 : field_174879_c.func_177956_o() - matrix.func_174877_v().func_177956_o();
        }
        return matrixDistance;
    }

    public boolean isFloatingAboveMatrix() {
        // True when at least one block separates the bridge from the matrix; a matrix two blocks
        // down gives distance 2.
        return getMatrixDistance() > 1;
    }

    public BridgeState getBridgeState() { return state; }
    public String getErrorKey() { return errorKey; }
    public ItemStack getExpectedOutput() { return expectedOutput.func_77946_l(); }
    public int getEssentiaRemaining() { return essentiaRemaining; }
    /**
     * Clamped so the -1 idle marker reads as no progress.
     */
    public int getArrangementProgress() { return Math.max(0, arrangementIndex); }

    /**
     * Arrangement steps: one per component plus one for the central item, 0 when no pattern is
     * active.
     */
    public int getArrangementTotal() {
        InfusionPatternData data = InfusionPatternData.fromStack(activePattern);
        return data == null ? 0 : data.getComponents().size() + 1;
    }

    /**
     * Client-side target for the arrangement effect, built from the synced distance and relative
     * positions: the central pedestal two below the matrix before the first placement, then the
     * pedestal of the last placed component, clamped to the list. Index 3 with two positions
     * resolves to the second; with none it returns the matrix.
     */
    @Nullable
    public BlockPos getClientArrangementTarget() {
        InfusionPatternData data = InfusionPatternData.fromStack(activePattern);
        if (data == null || state != BridgeState.ARRANGING) return null;
        // Guards against an unsynced 0, which would otherwise put the matrix at the bridge itself.
        int distance = Math.max(1, matrixDistance);
        BlockPos matrix = field_174879_c.func_177979_c(distance);
        if (arrangementIndex <= 0) return matrix.func_177979_c(2);
        int component = Math.min(arrangementIndex - 1, activePedestalPositions.size() - 1);
        return component < 0 ? matrix : matrix.func_177971_a(activePedestalPositions.get(component));
    }

    /**
     * The client reads the synced flag; the server asks the grid proxy directly.
     */
    public boolean isNetworkActive() {
        return field_145850_b != null && field_145850_b.field_72995_K
                ? clientNetworkActive : getProxy().isActive();
    }

    /**
     * Accepts a job from a network crafting CPU. Each failed check records an ERROR state through
     * setError and returns false, so the push counts as refused. On success only bridge fields are
     * set; nothing reaches a pedestal until the arrangement ticks.
     */
    @Override
    public boolean pushPattern(ICraftingPatternDetails patternDetails, InventoryCrafting table) {
        // Only infusion pattern details carry the data this bridge needs; any other pattern, a
        // client call, a busy bridge or an inactive node is refused without touching the state.
        if (field_145850_b == null || field_145850_b.field_72995_K || isBusy() || !getProxy().isActive()
                || !(patternDetails instanceof InfusionPatternDetails)) return false;

        InfusionPatternData data = ((InfusionPatternDetails) patternDetails).getData();
        if (data.getComponents().size() > MAX_PEDESTALS)
            return setError("gui.appliedthaumaturgy.error.too_many_pedestals", false);

        // Maps the delivered items onto the central and component roles; null when the count or
        // any item fits none of the pattern's alternatives.
        ResolvedRitualInputs resolved = resolveDeliveredInputs(data, table);
        if (resolved == null)
            return setError("gui.appliedthaumaturgy.error.input_mismatch", false);

        TileInfusionMatrix matrix = getMatrix();
        // A matrix already crafting, or whose structure Thaumcraft reports as invalid, cannot take
        // a new ritual.
        if (matrix == null || matrix.crafting || !matrix.validLocation())
            return setError("gui.appliedthaumaturgy.error.matrix_unavailable", false);

        // The central pedestal must exist and be empty, since the first placement puts the central
        // item there.
        TilePedestal centralPedestal = getCentralPedestal(matrix);
        if (centralPedestal == null || !centralPedestal.func_70301_a(0).func_190926_b())
            return setError("gui.appliedthaumaturgy.error.central_occupied", false);

        // Counts every pedestal in the scan volume, occupied ones included; the loop below narrows
        // to empty ones.
        List<BlockPos> layout = findPedestalLayout(matrix);
        if (layout.size() < data.getComponents().size())
            return setError("gui.appliedthaumaturgy.error.not_enough_pedestals", false);

        List<BlockPos> available = new ArrayList<>();
        for (BlockPos candidate : layout) {
            TileEntity tile = field_145850_b.func_175625_s(candidate);
            if (tile instanceof TilePedestal
                    && ((TilePedestal) tile).func_70301_a(0).func_190926_b())
                available.add(candidate);
        }
        if (available.size() < data.getComponents().size())
            return setError("gui.appliedthaumaturgy.error.pedestals_occupied", false);

        // Random order spreads components over the free pedestals and only the first
        // components.size() are used; six free pedestals for four components leaves two unused.
        Collections.shuffle(available, field_145850_b.field_73012_v);
        activePattern = patternDetails.getPattern();
        activeCentral = resolved.central;
        activeComponents.clear();
        activeComponents.addAll(resolved.components);
        activePedestalPositions.clear();
        for (int i = 0; i < data.getComponents().size(); i++)
            activePedestalPositions.add(available.get(i).func_177973_b(matrix.func_174877_v()));
        expectedOutput = data.getOutput();
        outputBuffer = ItemStack.field_190927_a;
        jobActive = true;
        sawMatrixCrafting = false;
        stalledTicks = 0;
        remainingIngredientCount = -1;
        arrangementIndex = 0;
        // Four service ticks, 20 server ticks, pass before the central item is placed.
        arrangementCooldown = 4;
        errorKey = "";
        state = BridgeState.ARRANGING;
        essentiaRemaining = 0;
        // Step 0 gives the lowest burst pitch.
        ritualBurst(field_174879_c, 0);
        markDirtyAndSync();
        return true;
    }

    @Override
    public boolean pushPattern(ICraftingPatternDetails patternDetails,
                               InventoryCrafting table, EnumFacing ejectionDirection) {
        // The ejection side is ignored; pedestal placement does not depend on a face.
        return pushPattern(patternDetails, table);
    }

    @Override
    public boolean acceptsPlans() {
        // Same conditions as the first check in pushPattern, minus the pattern type.
        return field_145850_b != null && !field_145850_b.field_72995_K && getProxy().isActive() && !isBusy();
    }

    /**
     * Re-offers every infusion pattern stored in active interfaces of this world as this bridge's
     * own crafting option, so the network pushes those jobs here. A pattern change event posted by
     * refreshPatternLibraryRegistration makes the network ask again.
     */
    @Override
    public void provideCrafting(ICraftingProviderHelper craftingTracker) {
        if (field_145850_b == null || field_145850_b.field_72995_K || craftingTracker == null
                || !getProxy().isActive()) return;
        try {
            IItemStorageChannel storageChannel = AEApi.instance().storage()
                    .getStorageChannel(IItemStorageChannel.class);
            IMEMonitor<IAEItemStack> inventory = getProxy().getStorage()
                    .getInventory(storageChannel);
            int priority = 1_000_000; // earlier patterns get higher priority
            for (IGridNode node : getProxy().getGrid().getMachines(TileInterface.class)) {
                if (!(node.getMachine() instanceof TileInterface)
                        || node.getWorld() != field_145850_b) continue;
                TileInterface networkInterface = (TileInterface) node.getMachine();
                if (!networkInterface.getProxy().isActive()) continue;
                IItemHandler patterns =
                        networkInterface.getInterfaceDuality().getPatterns();
                for (int slot = 0; slot < patterns.getSlots(); slot++) {
                    ItemStack encoded = patterns.getStackInSlot(slot);
                    InfusionPatternData data = InfusionPatternData.fromStack(encoded);
                    if (data == null) continue;
                    try {
                        // Preferred inputs follow current stock, so the offered ingredients can
                        // differ between calls.
                        List<ItemStack> preferredProcessingInputs =
                                selectPreferredInputs(data, inventory);
                        InfusionPatternDetails details = new InfusionPatternDetails(encoded,
                                data, preferredProcessingInputs, true, 9);
                        // Decrements after each option: the first pattern gets 1,000,000, its
                        // variants 999,999 and below, and the next pattern continues from there.
                        details.setPriority(priority--);
                        craftingTracker.addCraftingOption(this, details);
                        // A pattern with more than nine items, central plus components, also gets
                        // the processing variants InfusionPatternDetails builds, each with its own
                        // lower priority.
                        if (data.getComponents().size() + 1 > 9) {
                            for (InfusionPatternDetails variant :
                                    InfusionPatternDetails.processingVariants(encoded, data)) {
                                variant.setPriority(priority--);
                                craftingTracker.addCraftingOption(this, variant);
                            }
                        }
                    } catch (RuntimeException ignored) {
                        // A broken pattern must not keep the others out of the
                        // crafting tracker.
                    }
                }
            }
        } catch (GridAccessException ignored) {
            // Network offline: offer no encoded patterns.
        }
    }

    /**
     * Returns the first infusion pattern in an active interface of this world whose output has the
     * same item, metadata and NBT as wanted; stack size is ignored and order follows the grid's
     * machine iteration.
     */
    @Nullable
    public InfusionPatternData findPatternForOutput(ItemStack wanted) {
        if (field_145850_b == null || field_145850_b.field_72995_K || wanted == null
                || wanted.func_190926_b()) return null;
        try {
            for (IGridNode node : getProxy().getGrid().getMachines(TileInterface.class)) {
                if (!(node.getMachine() instanceof TileInterface)
                        || node.getWorld() != field_145850_b) continue;
                TileInterface networkInterface = (TileInterface) node.getMachine();
                if (!networkInterface.getProxy().isActive()) continue;
                IItemHandler patterns = networkInterface.getInterfaceDuality().getPatterns();
                for (int slot = 0; slot < patterns.getSlots(); slot++) {
                    InfusionPatternData data = InfusionPatternData.fromStack(
                            patterns.getStackInSlot(slot));
                    if (data != null && sameOutput(data.getOutput(), wanted)) return data;
                }
            }
        } catch (GridAccessException ignored) {
            // Offline network: no patterns can be reached.
        }
        return null;
    }

    /**
     * Equal item, metadata and NBT with neither stack empty; counts are not compared.
     */
    private static boolean sameOutput(ItemStack first, ItemStack second) {
        return !first.func_190926_b() && !second.func_190926_b()
                && ItemStack.func_179545_c(first, second)
                && ItemStack.func_77970_a(first, second);
    }

    /**
     * Runs every 20 server ticks. Each interface position, each pattern's slot and NBT text, and
     * the NBT text of its preferred inputs are folded into one 64-bit hash; a pattern change event
     * is posted only when it differs from the last, so the tracker is rebuilt when patterns move
     * or stock shifts which alternative is preferred.
     */
    private void refreshPatternLibraryRegistration() {
        if (field_145850_b == null || field_145850_b.field_72995_K || !getProxy().isActive()) return;
        try {
            long fingerprint = 0xcbf29ce484222325L;
            IItemStorageChannel storageChannel = AEApi.instance().storage()
                    .getStorageChannel(IItemStorageChannel.class);
            IMEMonitor<IAEItemStack> inventory = getProxy().getStorage()
                    .getInventory(storageChannel);
            for (IGridNode node : getProxy().getGrid().getMachines(TileInterface.class)) {
                // Inactive interfaces are hashed here too, so an interface that only changes its
                // active state leaves the hash as it was.
                if (!(node.getMachine() instanceof TileInterface)
                        || node.getWorld() != field_145850_b) continue;
                TileInterface networkInterface = (TileInterface) node.getMachine();
                IItemHandler patterns =
                        networkInterface.getInterfaceDuality().getPatterns();
                fingerprint = mixFingerprint(fingerprint,
                        networkInterface.func_174877_v().func_177986_g());
                for (int slot = 0; slot < patterns.getSlots(); slot++) {
                    ItemStack encoded = patterns.getStackInSlot(slot);
                    InfusionPatternData data = InfusionPatternData.fromStack(encoded);
                    if (data == null) continue;
                    fingerprint = mixFingerprint(fingerprint, slot);
                    fingerprint = mixFingerprint(fingerprint,
                            encoded.func_77955_b(new NBTTagCompound()).toString().hashCode());
                    for (ItemStack preferred : selectPreferredInputs(data, inventory)) {
                        fingerprint = mixFingerprint(fingerprint,
                                preferred.func_77955_b(new NBTTagCompound()).toString().hashCode());
                    }
                }
            }
            // Unchanged library: nothing to post.
            if (fingerprint == patternLibraryFingerprint) return;
            patternLibraryFingerprint = fingerprint;
            getProxy().getGrid().postEvent(new MENetworkCraftingPatternChange(
                    this, getProxy().getNode()));
        } catch (GridAccessException ignored) {
            // Without a grid connection there is no crafting tracker to refresh.
        }
    }

    /**
     * XORs the value in, then multiplies by a fixed odd constant; long multiplication wraps on
     * overflow, keeping the result in 64 bits.
     */
    private static long mixFingerprint(long fingerprint, long value) {
        return (fingerprint ^ value) * 0x100000001b3L;
    }

    /**
     * Chooses one item per role, central first, preferring the stored alternative with most copies
     * left after earlier roles reserved one each. With components allowing B or C and storage B×1,
     * C×5, the first takes C (5 beats 1) and reserves one; the second sees B at 1, C at 4 and
     * takes C again. Roles with nothing stored use their first alternative; roles without
     * alternatives add nothing.
     */
    public static List<ItemStack> selectPreferredInputs(
            InfusionPatternData data, IMEMonitor<IAEItemStack> inventory) {
        List<List<ItemStack>> alternatives = new ArrayList<>();
        alternatives.add(data.getCentralAlternatives());
        for (InfusionPatternData.PedestalIngredient component : data.getComponents()) {
            alternatives.add(component.getAlternatives());
        }

        List<IAEItemStack> stored = new ArrayList<>();
        if (inventory != null && inventory.getStorageList() != null) {
            for (IAEItemStack item : inventory.getStorageList()) {
                // Snapshot copies; stored counts are never reduced, reservations live in the
                // separate map.
                if (item != null && item.getStackSize() > 0) stored.add(item.copy());
            }
        }

        Map<String, Long> reserved = new LinkedHashMap<>();
        List<ItemStack> preferred = new ArrayList<>();
        for (List<ItemStack> roleAlternatives : alternatives) {
            ItemStack fallback = roleAlternatives == null || roleAlternatives.isEmpty()
                    ? ItemStack.field_190927_a : one(roleAlternatives.get(0));
            ItemStack best = ItemStack.field_190927_a;
            long bestAvailable = 0L;

            if (roleAlternatives != null) {
                for (ItemStack alternative : roleAlternatives) {
                    for (IAEItemStack storedItem : stored) {
                        ItemStack actual = storedItem.createItemStack();
                        if (!actual.func_190926_b() && matchesAlternative(alternative, actual)) {
                            String key = exactStackKey(actual);
                            long available = storedItem.getStackSize()
                                    - reserved.getOrDefault(key, 0L);
                            // Strict comparison keeps the earlier match on a tie.
                            if (available > bestAvailable) {
                                best = one(actual);
                                bestAvailable = available;
                            }
                        }
                    }
                }
            }

            ItemStack selected = best.func_190926_b() ? fallback : best;
            if (!selected.func_190926_b()) {
                String key = exactStackKey(selected);
                reserved.put(key, reserved.getOrDefault(key, 0L) + 1L);
                preferred.add(selected);
            }
        }
        return preferred;
    }

    /**
     * Key separating stacks by registry name, metadata and NBT text, so differently tagged copies
     * of one item are reserved separately; an untagged stack ends with an empty part after '#'.
     */
    private static String exactStackKey(ItemStack stack) {
        ResourceLocation registryName = stack.func_77973_b().getRegistryName();
        NBTTagCompound tag = stack.func_77978_p();
        return String.valueOf(registryName) + '@' + stack.func_77960_j() + '#'
                + (tag == null ? "" : tag.toString());
    }

    @Override
    public boolean isBusy() {
        // Busy until the result is in storage and every recovered item has been returned, not only
        // while the ritual runs.
        return jobActive || !outputBuffer.func_190926_b() || !recoveryQueue.isEmpty();
    }

    /**
     * Encodes a draft for the given player: central item from slot 0, components from slots 1 to
     * 16 with empty slots skipped. A Thaumcraft infusion recipe is looked up for the player, each
     * component is matched to a recipe ingredient to record its accepted alternatives, then the
     * output is computed, inputs condensed and aspects copied.
     */
    public EncodingResult buildPattern(EntityPlayer player, List<ItemStack> draft) {
        if (field_145850_b == null || field_145850_b.field_72995_K || player == null || draft == null
                || draft.size() < DRAFT_SLOTS)
            return EncodingResult.error("gui.appliedthaumaturgy.error.matrix_unavailable");
        TileInfusionMatrix matrix = getMatrix();
        if (matrix == null || matrix.crafting || !matrix.validLocation())
            return EncodingResult.error("gui.appliedthaumaturgy.error.matrix_unavailable");
        TilePedestal centralPedestal = getCentralPedestal(matrix);
        if (centralPedestal == null)
            return EncodingResult.error("gui.appliedthaumaturgy.error.matrix_unavailable");
        // Side effect: refreshes the cached pedestal count for the GUI without syncing it.
        detectedPedestalCount = findPedestalLayout(matrix).size();

        ItemStack central = one(draft.get(0));
        if (central.func_190926_b())
            return EncodingResult.error("gui.appliedthaumaturgy.error.central_missing");

        List<ItemStack> componentItems = new ArrayList<>();
        List<InfusionPatternData.PedestalIngredient> components = new ArrayList<>();
        for (int i = 0; i < MAX_PEDESTALS; i++) {
            // Draft counts are ignored; each slot contributes a single item.
            ItemStack component = one(draft.get(i + 1));
            if (!component.func_190926_b()) {
                componentItems.add(component.func_77946_l());
                components.add(new InfusionPatternData.PedestalIngredient(component));
            }
        }
        if (componentItems.isEmpty())
            return EncodingResult.error("gui.appliedthaumaturgy.error.components_missing");

        // Copies are passed so the draft items used afterwards are not shared with the lookup.
        InfusionRecipe recipe = ThaumcraftCraftingManager.findMatchingInfusionRecipe(
                new ArrayList<>(componentItems), central.func_77946_l(), player);
        if (recipe == null)
            return EncodingResult.error("gui.appliedthaumaturgy.error.recipe_unknown");
        // Null unless every component pairs with a distinct recipe ingredient, which also rejects
        // a count mismatch.
        List<List<ItemStack>> componentAlternatives =
                matchRecipeAlternatives(componentItems, recipe.getComponents());
        if (componentAlternatives == null)
            return EncodingResult.error("gui.appliedthaumaturgy.error.recipe_unknown");
        // The draft's own central item comes first, then other stacks the recipe's central
        // ingredient matches.
        List<ItemStack> centralAlternatives = alternativesFor(recipe.getRecipeInput(), central);
        List<InfusionPatternData.PedestalIngredient> resolvedComponents =
                new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            InfusionPatternData.PedestalIngredient component = components.get(i);
            resolvedComponents.add(new InfusionPatternData.PedestalIngredient(
                    component.getStack(), componentAlternatives.get(i)));
        }
        components = resolvedComponents;

        ItemStack output = calculateOutput(recipe, player, central, componentItems);
        if (output.func_190926_b())
            return EncodingResult.error("gui.appliedthaumaturgy.error.output_unsupported");

        // Merges equal stacks, central first: central A with components B, B, C gives A×1, B×2,
        // C×1, three entries against the limit of 16.
        List<ItemStack> inputs = condenseInputs(central, componentItems);
        if (inputs.size() > TileMatrixBridge.AE_PROCESSING_INPUT_SLOTS)
            return EncodingResult.error("gui.appliedthaumaturgy.error.too_many_inputs");
        // An empty string is stored when the recipe object is not found in Thaumcraft's registry.
        ResourceLocation recipeId = findRecipeId(recipe);
        // Insertion order keeps the aspect order the recipe returned.
        Map<String, Integer> aspects = new LinkedHashMap<>();
        AspectList required = recipe.getAspects(player, central, componentItems);
        if (required != null && required.getAspects() != null) {
            for (Aspect aspect : required.getAspects())
                aspects.put(aspect.getTag(), required.getAmount(aspect));
        }
        // A random id makes each encoding distinct even for identical drafts.
        InfusionPatternData data = new InfusionPatternData(UUID.randomUUID().toString(),
                recipeId == null ? "" : recipeId.toString(), recipe.getResearch(),
                player.func_70005_c_(), player.func_110124_au().toString(), central, centralAlternatives,
                components, inputs, output, aspects, recipe.getInstability(player, central,
                componentItems));
        return EncodingResult.success(data);
    }

    /**
     * Player response to an ERROR state; does nothing in any other state.
     */
    public void acknowledge(EntityPlayerMP player) {
        if (state != BridgeState.ERROR) return;
        // A refused job never reached the matrix or its pedestals, so only the error is cleared.
        if (!jobActive) {
            state = recoveryQueue.isEmpty() ? BridgeState.IDLE : BridgeState.DELIVERING;
            errorKey = "";
            markDirtyAndSync();
            return;
        }
        // With a job still active the ritual is torn down as an automatic cancel would, returning
        // every placed item.
        TileInfusionMatrix matrix = getMatrix();
        cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.infusion_aborted",
                "message.appliedthaumaturgy.conductor.cancelled.manual", "");
    }

    /**
     * Per-tick driver. On the server, each tick advances counters, every 20 ticks refreshes layout
     * and pattern registration, and every fifth (service) tick retries deliveries; the active job
     * then advances by state: ARRANGING on service ticks, INFUSING while the matrix crafts, and
     * result pickup once it stops after having crafted.
     */
    @Override
    public void func_73660_a() {
        if (field_145850_b == null) return;
        if (field_145850_b.field_72995_K) {
            clientEffects();
            return;
        }

        serverTick++;
        // Counts every tick while a job exists; markRitualProgress resets it.
        if (jobActive) stalledTicks++;
        if (serverTick % 20 == 0) {
            refreshPedestalLayout();
            refreshPatternLibraryRegistration();
        }
        boolean serviceTick = serverTick % 5 == 0;
        if (serviceTick) {
            if (!outputBuffer.func_190926_b()) flushOutputBuffer();
            if (!recoveryQueue.isEmpty()) flushRecoveryQueue();
        }

        if (!jobActive) {
            // ENCODED lasts until the next tick whose counter is a multiple of 100, so between 1
            // and 100 ticks.
            if (state == BridgeState.ENCODED && serverTick % 100 == 0) {
                state = BridgeState.IDLE;
                markDirtyAndSync();
            }
            return;
        }
        // A result buffered for delivery is retried on service ticks; the ritual is over.
        if (!outputBuffer.func_190926_b()) return;
        TileInfusionMatrix matrix = getMatrix();
        // A matrix that can no longer be found cancels with none, so recovery falls back to the
        // last synced distance.
        if (matrix == null) {
            cancelAndRecover(null, "gui.appliedthaumaturgy.error.matrix_removed",
                    "message.appliedthaumaturgy.conductor.cancelled.matrix", "");
            return;
        }

        // An ERROR state on a job that is still active is resolved here by cancelling, without
        // waiting for acknowledge.
        if (state == BridgeState.ERROR) {
            cancelAndRecover(matrix, errorKey.isEmpty()
                            ? "gui.appliedthaumaturgy.error.infusion_aborted" : errorKey,
                    "message.appliedthaumaturgy.conductor.cancelled.reset", "");
            return;
        }
        if (state == BridgeState.ARRANGING) {
            // Arrangement only advances on service ticks, so cooldown values are in units of five
            // ticks.
            if (!serviceTick) return;
            // Checked before each step; cooldown waits do not count as progress, only placements
            // do.
            if (stalledTicks >= STALL_TIMEOUT_TICKS) {
                cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.ritual_timeout",
                        "message.appliedthaumaturgy.conductor.cancelled.timeout", "");
                return;
            }
            processArrangement(matrix);
            return;
        }
        if (matrix.crafting) {
            sawMatrixCrafting = true;
            // Runs first on each crafting tick: refills pedestals whose items vanished before
            // being consumed, or returns the first item it could not replace.
            ItemStack missing = repairMissingPedestalIngredient(matrix);
            if (!missing.func_190926_b()) {
                cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.ingredient_lost",
                        "message.appliedthaumaturgy.conductor.cancelled.ingredient",
                        missing.func_82833_r());
                return;
            }
            List<ItemStack> remainingIngredients = getMatrixRecipeIngredients(matrix);
            // A shorter remaining list means the matrix consumed an item, which resets the stall
            // timer.
            if (remainingIngredients != null
                    && remainingIngredients.size() != remainingIngredientCount) {
                remainingIngredientCount = remainingIngredients.size();
                markRitualProgress();
            }
            // visSize is the total essentia the matrix still has to draw.
            int remaining = matrix.getAspects().visSize();
            if (remaining != essentiaRemaining) {
                essentiaRemaining = remaining;
                markRitualProgress();
                markDirtyAndSync();
            }
            if (stalledTicks >= STALL_TIMEOUT_TICKS) {
                cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.ritual_timeout",
                        "message.appliedthaumaturgy.conductor.cancelled.timeout", "");
            }
            return;
        }
        if (!sawMatrixCrafting) return; // Still waiting for the Matrix to start crafting.

        // The matrix has stopped after crafting, so the central pedestal should now hold the
        // result.
        TilePedestal central = getCentralPedestal(matrix);
        if (central == null) {
            cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.central_removed",
                    "message.appliedthaumaturgy.conductor.cancelled.matrix", "");
            return;
        }
        ItemStack completed = central.func_70301_a(0);
        // Accepts the result only with the expected item, metadata and NBT and at least the
        // expected count; anything else is treated as an aborted infusion.
        if (!sameStack(expectedOutput, completed) || completed.func_190916_E() < expectedOutput.func_190916_E()) {
            cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.infusion_aborted",
                    "message.appliedthaumaturgy.conductor.cancelled.matrix", "");
            return;
        }
        // Copied before the pedestal is cleared so the item exists only in the buffer; delivery is
        // tried at once and leftovers wait for later service ticks.
        outputBuffer = completed.func_77946_l();
        clearPedestal(central);
        state = BridgeState.DELIVERING;
        markDirtyAndSync();
        flushOutputBuffer();
    }

    /**
     * Inserts the buffered result into network storage; whatever is rejected stays buffered for
     * the next service tick. Only a complete insert ends the job and resets every job field to
     * idle. Without grid access the state shows DELIVERING and the buffer is kept.
     */
    private void flushOutputBuffer() {
        if (outputBuffer.func_190926_b() || !getProxy().isActive()) return;
        try {
            IItemStorageChannel channel = AEApi.instance().storage()
                    .getStorageChannel(IItemStorageChannel.class);
            IMEMonitor<IAEItemStack> inventory = getProxy().getStorage().getInventory(channel);
            IAEItemStack rejected = inventory.injectItems(channel.createStack(outputBuffer),
                    Actionable.MODULATE, source);
            // A null return from inject means everything was accepted.
            outputBuffer = rejected == null ? ItemStack.field_190927_a : rejected.createItemStack();
            if (outputBuffer.func_190926_b()) {
                jobActive = false;
                sawMatrixCrafting = false;
                activePattern = ItemStack.field_190927_a;
                activeCentral = ItemStack.field_190927_a;
                activeComponents.clear();
                activePedestalPositions.clear();
                expectedOutput = ItemStack.field_190927_a;
                essentiaRemaining = 0;
                arrangementIndex = -1;
                arrangementCooldown = 0;
                stalledTicks = 0;
                remainingIngredientCount = -1;
                state = BridgeState.IDLE;
                errorKey = "";
            }
            markDirtyAndSync();
        } catch (GridAccessException ignored) {
            state = BridgeState.DELIVERING;
        }
    }

    /**
     * Returns only the head entry per call, so four queued stacks need at least four service ticks
     * (20 server ticks); a partial insert leaves the leftover at the head, keeping order.
     */
    private void flushRecoveryQueue() {
        if (recoveryQueue.isEmpty() || !getProxy().isActive()) return;
        try {
            IItemStorageChannel channel = AEApi.instance().storage()
                    .getStorageChannel(IItemStorageChannel.class);
            IMEMonitor<IAEItemStack> inventory = getProxy().getStorage().getInventory(channel);
            ItemStack toStore = recoveryQueue.get(0);
            IAEItemStack rejected = inventory.injectItems(channel.createStack(toStore),
                    Actionable.MODULATE, source);
            if (rejected == null) {
                recoveryQueue.remove(0);
            } else {
                recoveryQueue.set(0, rejected.createItemStack());
            }
            // Goes idle and clears the error only when nothing else is pending.
            if (recoveryQueue.isEmpty() && !jobActive && outputBuffer.func_190926_b()) {
                state = BridgeState.IDLE;
                errorKey = "";
            }
            markDirtyAndSync();
        } catch (GridAccessException ignored) {
            state = BridgeState.DELIVERING;
        }
    }

    /**
     * One arrangement step per call: wait out the cooldown while tracing to the current target,
     * place the next item, and once all are placed start the matrix. With three components: four
     * waits, central, two waits, component 0, two waits, component 1, two waits, component 2, four
     * waits, then crafting starts.
     */
    private void processArrangement(TileInfusionMatrix matrix) {
        InfusionPatternData data = InfusionPatternData.fromStack(activePattern);
        if (data == null) {
            cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.pattern_corrupt",
                    "message.appliedthaumaturgy.conductor.cancelled.matrix", "");
            return;
        }
        if (arrangementCooldown > 0) {
            --arrangementCooldown;
            ritualTrace(currentArrangementTarget(matrix, data), arrangementCooldown);
            return;
        }
        int total = data.getComponents().size() + 1;
        if (arrangementIndex < total) {
            TilePedestal pedestal;
            ItemStack stack;
            BlockPos effect;
            if (arrangementIndex == 0) {
                pedestal = getCentralPedestal(matrix);
                // The delivered item first; the pattern's recorded central only when none was
                // stored.
                stack = activeCentral.func_190926_b()
                        ? data.getCentral() : activeCentral.func_77946_l();
                effect = matrix.func_174877_v().func_177979_c(2);
            } else {
                int componentIndex = arrangementIndex - 1;
                // A position list shorter than the component list means the stored layout no
                // longer covers this component.
                if (componentIndex >= activePedestalPositions.size()) {
                    cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.layout_changed",
                            "message.appliedthaumaturgy.conductor.cancelled.matrix", "");
                    return;
                }
                effect = matrix.func_174877_v().func_177971_a(activePedestalPositions.get(componentIndex));
                TileEntity target = field_145850_b.func_175625_s(effect);
                pedestal = target instanceof TilePedestal ? (TilePedestal) target : null;
                stack = componentIndex < activeComponents.size()
                        ? activeComponents.get(componentIndex).func_77946_l()
                        : data.getComponents().get(componentIndex).getStack();
            }
            // Each target pedestal must still exist and be empty; anything placed there meanwhile
            // stops the ritual rather than being overwritten.
            if (pedestal == null || !pedestal.func_70301_a(0).func_190926_b()) {
                cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.arrangement_interrupted",
                        "message.appliedthaumaturgy.conductor.cancelled.matrix", "");
                return;
            }
            placeOnPedestal(pedestal, stack);
            ritualBurst(effect, arrangementIndex + 1);
            arrangementIndex++;
            markRitualProgress();
            // Longer pause after the last item, before the matrix is started.
            arrangementCooldown = arrangementIndex >= total ? 4 : 2;
            markDirtyAndSync();
            return;
        }

        // The matrix is switched on if needed and synced before craftingStart runs.
        if (!matrix.active) {
            matrix.active = true;
            matrix.func_70296_d();
            matrix.syncTile(false);
        }
        // craftingStart runs as a fake player with the fixed automation profile, after the
        // research recorded in the pattern has been granted to it.
        FakePlayer player = FakePlayerFactory.get((WorldServer) field_145850_b, AUTOMATION_PROFILE);
        grantRecipeResearch(player, data.getResearch());
        ritualBurst(matrix.func_174877_v(), total + 1);
        matrix.craftingStart(player);
        // If the matrix is still not crafting after craftingStart, the ritual is cancelled and
        // everything placed is recovered.
        if (!matrix.crafting) {
            cancelAndRecover(matrix, "gui.appliedthaumaturgy.error.recipe_rejected",
                    "message.appliedthaumaturgy.conductor.cancelled.matrix", "");
            return;
        }
        arrangementIndex = -1;
        arrangementCooldown = 0;
        // Set here because the following ticks go straight to the crafting branch.
        sawMatrixCrafting = true;
        state = BridgeState.INFUSING;
        essentiaRemaining = matrix.getAspects().visSize();
        List<ItemStack> remaining = getMatrixRecipeIngredients(matrix);
        remainingIngredientCount = remaining == null ? -1 : remaining.size();
        markRitualProgress();
        markDirtyAndSync();
    }

    /**
     * Server version of the client target: the central pedestal before the first placement, then
     * the pedestal of the last placed component, clamped to the list. After the final placement,
     * index equal to total, it stays on the last component's pedestal during the closing cooldown.
     */
    private BlockPos currentArrangementTarget(TileInfusionMatrix matrix,
                                              InfusionPatternData data) {
        if (arrangementIndex <= 0) return matrix.func_174877_v().func_177979_c(2);
        int component = Math.min(arrangementIndex - 1, activePedestalPositions.size() - 1);
        return component < 0 ? matrix.func_174877_v()
                : matrix.func_174877_v().func_177971_a(activePedestalPositions.get(component));
    }

    /**
     * Draws eight particles from the bridge block to the target, at 1/9 to 8/9 of the way, lifted
     * by a sine arc of up to 0.35 blocks mid-way and swirled sideways by a time-varying offset.
     * Runs only on ticks divisible by 10; since it is called on service ticks, every other call
     * draws.
     */
    private void ritualTrace(BlockPos destination, int step) {
        if (!(field_145850_b instanceof WorldServer) || serverTick % 10 != 0) return;
        WorldServer server = (WorldServer) field_145850_b;
        double startX = field_174879_c.func_177958_n() + 0.5D;
        double startY = field_174879_c.func_177956_o() + 0.4D;
        double startZ = field_174879_c.func_177952_p() + 0.5D;
        double endX = destination.func_177958_n() + 0.5D;
        double endY = destination.func_177956_o() + 0.9D;
        double endZ = destination.func_177952_p() + 0.5D;
        for (int i = 1; i <= 8; i++) {
            double progress = i / 9.0D;
            double arcHeight = Math.sin(progress * Math.PI) * 0.35D;
            double swirl = Math.sin(progress * Math.PI * 4.0D
                    + serverTick * 0.22D) * 0.12D;
            // The particle type alternates with the step's parity.
            server.func_175739_a(step % 2 == 0 ? EnumParticleTypes.SPELL_WITCH
                            : EnumParticleTypes.ENCHANTMENT_TABLE,
                    startX + (endX - startX) * progress + swirl,
                    startY + (endY - startY) * progress + arcHeight,
                    startZ + (endZ - startZ) * progress - swirl,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Server-side burst of two particle sets and a sound at a block. Pitch climbs with the step,
     * 0.72 plus 0.025 per step capped at step 24, so step 0 plays at 0.72 and step 24 or more at
     * 1.32.
     */
    private void ritualBurst(BlockPos center, int step) {
        if (!(field_145850_b instanceof WorldServer)) return;
        WorldServer server = (WorldServer) field_145850_b;
        double x = center.func_177958_n() + 0.5D;
        double y = center.func_177956_o() + 0.75D;
        double z = center.func_177952_p() + 0.5D;
        server.func_175739_a(EnumParticleTypes.PORTAL, x, y, z, 24,
                0.18D, 0.28D, 0.18D, 0.12D);
        server.func_175739_a(step % 2 == 0
                        ? EnumParticleTypes.END_ROD : EnumParticleTypes.SPELL_WITCH,
                x, y, z, 10, 0.08D, 0.16D, 0.08D, 0.02D);
        field_145850_b.func_184133_a(null, center, SoundEvents.field_190021_aL,
                SoundCategory.BLOCKS, 0.65F, 0.72F + Math.min(step, 24) * 0.025F);
    }

    /**
     * Moves a pedestal's item into the recovery queue and empties the pedestal; null or empty
     * pedestals are skipped.
     */
    private void collectForRecovery(@Nullable TilePedestal pedestal) {
        if (pedestal == null) return;
        ItemStack stack = pedestal.func_70301_a(0);
        if (!stack.func_190926_b()) {
            recoveryQueue.add(stack.func_77946_l());
            clearPedestal(pedestal);
        }
    }

    /**
     * Called on each crafting tick. Compares the matrix's still-to-consume ingredients with the
     * job's pedestals; each requirement without a matching item is missing. With enough empty
     * pedestals and one network replacement for every missing item, they are placed and written
     * into the matrix's own list and empty is returned; otherwise the first missing item is
     * returned so the caller cancels.
     */
    private ItemStack repairMissingPedestalIngredient(TileInfusionMatrix matrix) {
        List<ItemStack> remaining = getMatrixRecipeIngredients(matrix);
        // Without the reflected list nothing can be checked, so the ritual is left to continue.
        if (remaining == null || remaining.isEmpty()) return ItemStack.field_190927_a;

        InfusionPatternData data = InfusionPatternData.fromStack(activePattern);
        List<Integer> remainingRoles = new ArrayList<>();
        List<List<ItemStack>> missingAlternatives =
                mapRemainingAlternatives(remaining, data, remainingRoles);
        List<ItemStack> present = new ArrayList<>();
        List<TilePedestal> holes = new ArrayList<>();
        for (BlockPos relativePos : activePedestalPositions) {
            TileEntity target = field_145850_b.func_175625_s(matrix.func_174877_v().func_177971_a(relativePos));
            // A pedestal that is gone cannot be refilled; the first remaining ingredient is
            // reported.
            if (!(target instanceof TilePedestal)) return one(remaining.get(0));
            TilePedestal pedestal = (TilePedestal) target;
            ItemStack inPedestal = pedestal.func_70301_a(0);
            if (inPedestal.func_190926_b()) holes.add(pedestal);
            else present.add(inPedestal.func_77946_l());
        }

        boolean[] used = new boolean[present.size()];
        List<ItemStack> missing = new ArrayList<>();
        List<List<ItemStack>> missingGroups = new ArrayList<>();
        List<Integer> missingRemainingIndices = new ArrayList<>();
        // Greedy: each requirement takes the first unused present item equal for crafting.
        // Remaining A, B, B with pedestals holding A and B plus one empty leaves the second B
        // missing, with one hole to fill.
        for (int ingredientIndex = 0; ingredientIndex < remaining.size(); ingredientIndex++) {
            ItemStack required = remaining.get(ingredientIndex);
            int index = findCraftingMatch(required, present, used);
            if (index >= 0) used[index] = true;
            else {
                missing.add(one(required));
                missingGroups.add(missingAlternatives.get(ingredientIndex));
                missingRemainingIndices.add(ingredientIndex);
            }
        }
        if (missing.isEmpty()) return ItemStack.field_190927_a;
        // More missing items than empty pedestals cannot be repaired.
        if (missing.size() > holes.size()) return missing.get(0);

        List<ItemStack> replacements = extractReplacementSet(missingGroups);
        if (replacements == null) return missing.get(0);
        for (int i = 0; i < replacements.size(); i++) {
            TilePedestal hole = holes.get(i);
            placeOnPedestal(hole, replacements.get(i));
            // Writes into the list object read from the matrix, so the matrix now expects the
            // replacement for that entry.
            remaining.set(missingRemainingIndices.get(i), one(replacements.get(i)));
            int role = remainingRoles.get(missingRemainingIndices.get(i));
            // Role -1, no matching delivered component, leaves activeComponents unchanged.
            if (role >= 0 && role < activeComponents.size()) {
                activeComponents.set(role, one(replacements.get(i)));
            }
            markRitualProgress();
            ritualBurst(hole.func_174877_v(), 31 + i);
        }
        matrix.func_70296_d();
        matrix.syncTile(false);
        // Names only the first missing item even when several were replaced.
        announce("message.appliedthaumaturgy.conductor.repaired", missing.get(0).func_82833_r());
        markDirtyAndSync();
        return ItemStack.field_190927_a;
    }

    /**
     * Index of the first unused present item equal for crafting, or -1.
     */
    private static int findCraftingMatch(ItemStack required, List<ItemStack> present, boolean[] used) {
        for (int i = 0; i < present.size(); i++) {
            if (!used[i] && ThaumcraftInvHelper.areItemStacksEqualForCrafting(present.get(i), required))
                return i;
        }
        return -1;
    }

    /**
     * Builds, in the order of the remaining list, the items each entry may be replaced with and
     * the component role it came from. Each entry claims the first unused role whose delivered
     * item equals it for crafting and takes that role's recorded alternatives; otherwise only the
     * required item itself is accepted, and an unmatched entry gets role -1.
     */
    private List<List<ItemStack>> mapRemainingAlternatives(
            List<ItemStack> remaining, @Nullable InfusionPatternData data,
            List<Integer> remainingRoles) {
        List<List<ItemStack>> result = new ArrayList<>();
        boolean[] roleUsed = new boolean[activeComponents.size()];
        for (ItemStack required : remaining) {
            List<ItemStack> alternatives = Collections.singletonList(one(required));
            int matchedRole = -1;
            for (int role = 0; role < activeComponents.size(); role++) {
                if (roleUsed[role]
                        || !ThaumcraftInvHelper.areItemStacksEqualForCrafting(
                        activeComponents.get(role), required)) continue;
                roleUsed[role] = true;
                matchedRole = role;
                if (data != null && role < data.getComponents().size()
                        && !data.getComponents().get(role).getAlternatives().isEmpty()) {
                    alternatives = data.getComponents().get(role).getAlternatives();
                }
                break;
            }
            result.add(alternatives);
            remainingRoles.add(matchedRole);
        }
        return result;
    }

    /**
     * All or nothing: for each group, takes the first stored stack matching any option and
     * extracts one. If a group has no stored match or the extract yields nothing, items already
     * taken are put back and null is returned; whatever storage rejects on the way back joins the
     * recovery queue.
     */
    @Nullable
    private List<ItemStack> extractReplacementSet(List<List<ItemStack>> alternatives) {
        if (!getProxy().isActive()) return null;
        List<ItemStack> extracted = new ArrayList<>();
        try {
            IItemStorageChannel channel = AEApi.instance().storage()
                    .getStorageChannel(IItemStorageChannel.class);
            IMEMonitor<IAEItemStack> inventory = getProxy().getStorage().getInventory(channel);
            for (List<ItemStack> options : alternatives) {
                ItemStack selected = ItemStack.field_190927_a;
                // The first match in storage iteration order wins, not the most plentiful.
                for (IAEItemStack available : inventory.getStorageList()) {
                    ItemStack actual = available.createItemStack();
                    if (available.getStackSize() <= 0 || actual.func_190926_b()) continue;
                    if (matchesAny(options, actual)) {
                        selected = one(actual);
                        break;
                    }
                }
                if (selected.func_190926_b()) {
                    returnReplacements(inventory, channel, extracted);
                    return null;
                }
                IAEItemStack pulled = inventory.extractItems(
                        channel.createStack(selected), Actionable.MODULATE, source);
                if (pulled == null || pulled.getStackSize() < 1L) {
                    returnReplacements(inventory, channel, extracted);
                    return null;
                }
                extracted.add(one(pulled.createItemStack()));
            }
            return extracted;
        } catch (GridAccessException ignored) {
            return null;
        }
    }

    private void returnReplacements(IMEMonitor<IAEItemStack> inventory,
                                    IItemStorageChannel channel, List<ItemStack> extracted) {
        for (ItemStack stack : extracted) {
            IAEItemStack rejected = inventory.injectItems(channel.createStack(stack),
                    Actionable.MODULATE, source);
            if (rejected != null) recoveryQueue.add(rejected.createItemStack());
        }
    }

    /**
     * Reads the matrix's private list of ingredients still to consume. The lookup is tried once
     * for all bridges; any failure nulls the field, and with the attempt flag left set every later
     * call returns null. The list returned is the matrix's own, so changes made through it reach
     * the matrix.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    private static List<ItemStack> getMatrixRecipeIngredients(TileInfusionMatrix matrix) {
        try {
            if (!matrixRecipeIngredientsLookupAttempted) {
                matrixRecipeIngredientsLookupAttempted = true;
                matrixRecipeIngredientsField =
                        TileInfusionMatrix.class.getDeclaredField("recipeIngredients");
                matrixRecipeIngredientsField.setAccessible(true);
            }
            if (matrixRecipeIngredientsField == null) return null;
            Object value = matrixRecipeIngredientsField.get(matrix);
            return value instanceof List ? (List<ItemStack>) value : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            matrixRecipeIngredientsField = null;
            return null;
        }
    }

    /**
     * Tears down a job and gathers what it owns: stops the matrix and drains its essentia, empties
     * the central and job pedestals into the recovery queue, queues unplaced inputs, cancels the
     * matching crafting CPU, broadcasts the message and clears job state. It ends in DELIVERING
     * with the error kept while items are queued, otherwise in IDLE with no error.
     */
    private void cancelAndRecover(@Nullable TileInfusionMatrix matrix, String error,
                                  String message, String detail) {
        // Without a matrix the last synced distance locates where it stood; 0 means unknown and
        // skips pedestal recovery.
        BlockPos matrixPos = matrix == null && matrixDistance > 0
                ? field_174879_c.func_177979_c(matrixDistance) : null;
        if (matrix != null) {
            stopMatrix(matrix);
            collectForRecovery(getCentralPedestal(matrix));
            matrixPos = matrix.func_174877_v();
        }
        if (matrixPos != null) {
            TileEntity centralTile = field_145850_b.func_175625_s(matrixPos.func_177979_c(2));
            // With a matrix its central pedestal was already collected above; this covers only the
            // case found by position.
            if (matrix == null && centralTile instanceof TilePedestal)
                collectForRecovery((TilePedestal) centralTile);
            for (BlockPos relativePos : activePedestalPositions) {
                TileEntity pedestal = field_145850_b.func_175625_s(matrixPos.func_177971_a(relativePos));
                if (pedestal instanceof TilePedestal) collectForRecovery((TilePedestal) pedestal);
            }
        }
        // Must follow pedestal collection: it queues only inputs never placed, so nothing is
        // returned twice.
        queueUnplacedArrangementInputs();
        // Needs expectedOutput, so it runs before clearActiveJob empties it.
        cancelAwaitingCraftingCpu();
        announce(message, detail);
        // Also moves any buffered result into the recovery queue.
        clearActiveJob();
        errorKey = error;
        state = recoveryQueue.isEmpty() ? BridgeState.IDLE : BridgeState.DELIVERING;
        if (state == BridgeState.IDLE) errorKey = "";
        markDirtyAndSync();
    }

    /**
     * Queues delivered items never placed during arrangement. Index 0 means the central and every
     * component are still held; k of 1 or more means components from index k-1 on are. Index 3
     * with five components queues components 2, 3 and 4. Once crafting starts the index is -1 and
     * nothing is queued.
     */
    private void queueUnplacedArrangementInputs() {
        InfusionPatternData data = InfusionPatternData.fromStack(activePattern);
        if (data == null || arrangementIndex < 0) return;
        if (arrangementIndex == 0) {
            recoveryQueue.add(activeCentral.func_190926_b()
                    ? data.getCentral() : activeCentral.func_77946_l());
        }
        for (int i = Math.max(0, arrangementIndex - 1); i < data.getComponents().size(); i++) {
            recoveryQueue.add(i < activeComponents.size()
                    ? activeComponents.get(i).func_77946_l()
                    : data.getComponents().get(i).getStack());
        }
    }

    /**
     * Ends the matrix craft, removes every aspect it holds, then marks and syncs the matrix.
     */
    private static void stopMatrix(TileInfusionMatrix matrix) {
        matrix.crafting = false;
        Aspect[] containedAspects = matrix.getAspects().getAspects();
        if (containedAspects != null) {
            for (Aspect aspect : containedAspects)
                matrix.getAspects().remove(aspect);
        }
        matrix.func_70296_d();
        matrix.syncTile(false);
    }

    /**
     * Cancels at most one busy crafting CPU tied to this job: the first whose making check reports
     * the expected output, else the first whose final output is the same item type. Returns
     * whether one was cancelled; network or CPU errors give false.
     */
    private boolean cancelAwaitingCraftingCpu() {
        if (expectedOutput.func_190926_b() || !getProxy().isActive()) return false;
        try {
            IAEItemStack wanted = AEItemStack.fromItemStack(expectedOutput);
            ICraftingGrid grid = getProxy().getGrid().getCache(ICraftingGrid.class);
            CraftingCPUCluster activeFallback = null;
            for (ICraftingCPU cpu : grid.getCpus()) {
                if (!(cpu instanceof CraftingCPUCluster) || !cpu.isBusy()) continue;
                CraftingCPUCluster cluster = (CraftingCPUCluster) cpu;
                if (cluster.making(wanted) != null) {
                    cluster.cancel();
                    return true;
                }
                IAEItemStack cpuOutput = cpu.getFinalOutput();
                // Remembers only the first busy CPU producing the same item type, used when none
                // reports making it.
                if (activeFallback == null && cpuOutput != null && cpuOutput.isSameType(wanted)) {
                    activeFallback = cluster;
                }
            }
            if (activeFallback != null) {
                activeFallback.cancel();
                return true;
            }
        } catch (GridAccessException | RuntimeException ignored) {
            // The network or a CPU may disappear while cancelling.
        }
        return false;
    }

    /**
     * Resets every job field, queueing a buffered result for recovery first so it is not lost;
     * state and error are left to the caller.
     */
    private void clearActiveJob() {
        if (!outputBuffer.func_190926_b()) recoveryQueue.add(outputBuffer.func_77946_l());
        jobActive = false;
        sawMatrixCrafting = false;
        stalledTicks = 0;
        remainingIngredientCount = -1;
        activePattern = ItemStack.field_190927_a;
        activeCentral = ItemStack.field_190927_a;
        activeComponents.clear();
        activePedestalPositions.clear();
        expectedOutput = ItemStack.field_190927_a;
        outputBuffer = ItemStack.field_190927_a;
        essentiaRemaining = 0;
        arrangementIndex = -1;
        arrangementCooldown = 0;
    }

    /**
     * Any observable step forward restarts the stall timeout.
     */
    private void markRitualProgress() {
        stalledTicks = 0;
    }

    /**
     * Broadcasts a translated message to the server's player list; the detail argument is added
     * only when non-empty.
     */
    private void announce(String key, String arg) {
        if (field_145850_b == null || field_145850_b.func_73046_m() == null) return;
        TextComponentTranslation message = arg == null || arg.isEmpty()
                ? new TextComponentTranslation(key)
                : new TextComponentTranslation(key, arg);
        field_145850_b.func_73046_m().func_184103_al().func_148539_a(message);
    }

    /**
     * Splits the table into single items, requires exactly one per role (central plus components),
     * then assigns them by backtracking over each role's alternatives. With central [A],
     * components [B, C] and [B], delivered A, B, C: component 0 first takes B, leaving nothing for
     * component 1, so it backtracks to C and component 1 gets B.
     */
    @Nullable
    private ResolvedRitualInputs resolveDeliveredInputs(
            InfusionPatternData data, InventoryCrafting table) {
        List<ItemStack> delivered = new ArrayList<>();
        for (int slot = 0; slot < table.func_70302_i_(); slot++) {
            ItemStack stack = table.func_70301_a(slot);
            if (stack.func_190926_b()) continue;
            for (int copy = 0; copy < stack.func_190916_E(); copy++) delivered.add(one(stack));
        }
        int requiredSlots = data.getComponents().size() + 1;
        if (delivered.size() != requiredSlots) return null;

        List<List<ItemStack>> requiredSlotsList = new ArrayList<>();
        requiredSlotsList.add(data.getCentralAlternatives());
        for (InfusionPatternData.PedestalIngredient component : data.getComponents())
            requiredSlotsList.add(component.getAlternatives());

        List<ItemStack> assigned = new ArrayList<>(
                Collections.nCopies(requiredSlots, ItemStack.field_190927_a));
        if (!assignDeliveredRole(requiredSlotsList, delivered,
                new boolean[delivered.size()], 0, assigned)) return null;
        return new ResolvedRitualInputs(assigned.get(0), assigned.subList(1, assigned.size()));
    }

    /**
     * Depth-first search: fills the given role with each unused matching item in turn and
     * recurses; each failed choice is undone, so used and assigned are back to their entry values
     * when false is returned.
     */
    private static boolean assignDeliveredRole(
            List<List<ItemStack>> required, List<ItemStack> delivered,
            boolean[] used, int role, List<ItemStack> assigned) {
        if (role >= required.size()) return true;
        for (int i = 0; i < delivered.size(); i++) {
            if (used[i] || !matchesAny(required.get(role), delivered.get(i))) continue;
            used[i] = true;
            assigned.set(role, one(delivered.get(i)));
            if (assignDeliveredRole(required, delivered, used, role + 1, assigned))
                return true;
            used[i] = false;
            assigned.set(role, ItemStack.field_190927_a);
        }
        return false;
    }

    /**
     * Pairs each draft component, in draft order, with a distinct recipe ingredient that accepts
     * it, using the same backtracking; null when counts differ or no full pairing exists. Each
     * component's alternatives sit at its draft index.
     */
    @Nullable
    private static List<List<ItemStack>> matchRecipeAlternatives(
            List<ItemStack> delivered, List<Ingredient> recipeIngredients) {
        if (delivered.size() != recipeIngredients.size()) return null;
        List<List<ItemStack>> result =
                new ArrayList<>(Collections.nCopies(delivered.size(), null));
        if (!assignRecipeIngredient(delivered, recipeIngredients,
                new boolean[recipeIngredients.size()], 0, result)) return null;
        return result;
    }

    private static boolean assignRecipeIngredient(
            List<ItemStack> delivered, List<Ingredient> ingredients,
            boolean[] used, int slot, List<List<ItemStack>> result) {
        if (slot >= delivered.size()) return true;
        ItemStack actual = delivered.get(slot);
        for (int i = 0; i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            if (used[i] || !ingredient.apply(actual)) continue;
            used[i] = true;
            result.set(slot, alternativesFor(ingredient, actual));
            if (assignRecipeIngredient(delivered, ingredients, used, slot + 1, result))
                return true;
            used[i] = false;
            result.set(slot, null);
        }
        return false;
    }

    /**
     * Lists the actual item first, then every distinct non-empty stack the ingredient matches,
     * each as a single item; a null ingredient yields only the actual item.
     */
    private static List<ItemStack> alternativesFor(Ingredient ingredient, ItemStack actual) {
        List<ItemStack> result = new ArrayList<>();
        result.add(one(actual));
        if (ingredient == null) return result;
        for (ItemStack candidate : ingredient.func_193365_a()) {
            if (!candidate.func_190926_b() && !matchesAny(result, candidate))
                result.add(one(candidate));
        }
        return result;
    }

    private static boolean matchesAny(List<ItemStack> allowed, ItemStack actual) {
        for (ItemStack stack : allowed) {
            if (matchesAlternative(stack, actual)) return true;
        }
        return false;
    }

    /**
     * Non-strict ore dictionary matching lets a wildcard metadata on the allowed stack accept any
     * damage value. NBT on the allowed stack must equal the actual stack's; an allowed stack
     * without NBT accepts any.
     */
    private static boolean matchesAlternative(ItemStack allowed, ItemStack actual) {
        if (allowed.func_190926_b() || actual.func_190926_b()
                || !OreDictionary.itemMatches(allowed, actual, false)) return false;
        return !allowed.func_77942_o()
                || ItemStack.func_77970_a(allowed, actual);
    }

    /**
     * Scans a 17 by 17 area around the matrix, skipping its own column and so the central
     * pedestal, from 3 blocks below to 7 above, 3168 positions in all. Sorting by angle, then
     * distance, then height makes the order stable; pushPattern uses the list as candidates, while
     * buildPattern and refreshPedestalLayout use only its size.
     */
    private List<BlockPos> findPedestalLayout(TileInfusionMatrix matrix) {
        List<BlockPos> result = new ArrayList<>();
        BlockPos center = matrix.func_174877_v();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                if (x == 0 && z == 0) continue;
                for (int y = -3; y <= 7; y++) {
                    BlockPos candidate = center.func_177982_a(x, y, z);
                    TileEntity tile = field_145850_b.func_175625_s(candidate);
                    if (tile instanceof TilePedestal) result.add(candidate.func_185334_h());
                }
            }
        }
        result.sort(Comparator.comparingDouble(
                        (BlockPos p) -> pedestalAngle(center, p))
                .thenComparingDouble(p -> p.func_177951_i(center))
                .thenComparingInt(BlockPos::func_177956_o));
        return result;
    }

    /**
     * atan2 of the z and x offsets, shifted so the range runs from -π/2 up to 3π/2. A pedestal at
     * dx 0, dz -1 sorts first at -π/2; one at dx -1, dz -1 (-3π/4) becomes 5π/4 and sorts after
     * it.
     */
    private static double pedestalAngle(BlockPos center, BlockPos pedestal) {
        double angle = Math.atan2(pedestal.func_177952_p() - center.func_177952_p(),
                pedestal.func_177958_n() - center.func_177958_n());
        return angle < -Math.PI / 2 ? angle + 2 * Math.PI : angle;
    }

    /**
     * Recomputes pedestal count and matrix gap, both 0 without a matrix, and syncs only on change,
     * avoiding a block update every 20 ticks.
     */
    public void refreshPedestalLayout() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        TileInfusionMatrix matrix = getMatrix();
        int layoutSize = matrix == null ? 0 : findPedestalLayout(matrix).size();
        int distance = matrix == null ? 0
                : field_174879_c.func_177956_o() - matrix.func_174877_v().func_177956_o();
        if (detectedPedestalCount != layoutSize || matrixDistance != distance) {
            detectedPedestalCount = layoutSize;
            matrixDistance = distance;
            markDirtyAndSync();
        }
    }

    private static List<ItemStack> condenseInputs(ItemStack central,
                                                  List<ItemStack> components) {
        List<ItemStack> result = new ArrayList<>();
        addCondensed(result, one(central));
        for (ItemStack component : components) addCondensed(result, one(component));
        return result;
    }

    /**
     * Grows the first entry with the same item, metadata and NBT, otherwise appends a copy;
     * entries belong to the result list and are grown in place.
     */
    private static void addCondensed(List<ItemStack> result, ItemStack addition) {
        for (ItemStack existing : result) {
            if (sameStack(existing, addition)) {
                existing.func_190917_f(addition.func_190916_E());
                return;
            }
        }
        result.add(addition.func_77946_l());
    }

    /**
     * Handles the three result forms an infusion recipe may return: an item stack, a tag name with
     * an NBT value applied to a copy of the central item, or an enchantment raised one level on a
     * copy of the central item. Any other form gives empty, which buildPattern reports as
     * unsupported.
     */
    private static ItemStack calculateOutput(InfusionRecipe recipe, EntityPlayer player,
                                             ItemStack central, List<ItemStack> components) {
        Object resultObject = recipe.getRecipeOutput(player, central, components);
        if (resultObject instanceof ItemStack) {
            ItemStack result = ((ItemStack) resultObject).func_77946_l();
            // Carries the central item's wear over proportionally when the result is undamaged:
            // central damage 50 of 200 gives ratio 0.25, so a result with max damage 400 gets
            // damage 100, truncated toward zero.
            if (central.func_77984_f() && central.func_77951_h()
                    && result.func_77984_f() && !result.func_77951_h()) {
                float ratio = central.func_77952_i() / (float) central.func_77958_k();
                result.func_77964_b((int) (result.func_77958_k() * ratio));
            }
            return result;
        }
        if (resultObject instanceof Object[]
                && ((Object[]) resultObject).length >= 2
                && ((Object[]) resultObject)[0] instanceof String
                && ((Object[]) resultObject)[1] instanceof NBTBase) {
            Object[] transform = (Object[]) resultObject;
            ItemStack result = central.func_77946_l();
            result.func_77983_a((String) transform[0], ((NBTBase) transform[1]).func_74737_b());
            return result;
        }
        if (resultObject instanceof Enchantment) {
            ItemStack result = central.func_77946_l();
            Map<Enchantment, Integer> enchants = EnchantmentHelper.func_82781_a(result);
            Enchantment enchant = (Enchantment) resultObject;
            // Level 0 when absent, so a new enchantment is added at level 1.
            enchants.put(enchant, EnchantmentHelper.func_77506_a(enchant, result) + 1);
            EnchantmentHelper.func_82782_a(enchants, result);
            return result;
        }
        return ItemStack.field_190927_a;
    }

    @Nullable
    private static ResourceLocation findRecipeId(InfusionRecipe recipe) {
        for (Map.Entry<ResourceLocation, IThaumcraftRecipe> entry
                : ThaumcraftApi.getCraftingRecipes().entrySet()) {
            if (entry.getValue() == recipe) return entry.getKey();
        }
        return null;
    }

    private static void grantRecipeResearch(EntityPlayer player, String research) {
        if (research == null || research.isEmpty()) return;
        String[] parts = research.split("@");
        IPlayerKnowledge knowledge = ThaumcraftCapabilities.getKnowledge(player);
        knowledge.addResearch(parts[0]);
        if (parts.length > 1) {
            try {
                knowledge.setResearchStage(parts[0], Integer.parseInt(parts[1]));
            } catch (NumberFormatException ignored) {
                // The research itself has still been unlocked.
            }
        }
    }

    /**
     * Nearest matrix straight below, searched from one block down to six; the first found wins.
     */
    @Nullable
    private TileInfusionMatrix getMatrix() {
        if (field_145850_b == null) return null;
        for (int distance = 1; distance <= MAX_MATRIX_DISTANCE; distance++) {
            TileEntity tile = field_145850_b.func_175625_s(field_174879_c.func_177979_c(distance));
            if (tile instanceof TileInfusionMatrix) return (TileInfusionMatrix) tile;
        }
        return null;
    }

    /**
     * The central pedestal sits exactly two blocks below the matrix; null when anything else is
     * there.
     */
    @Nullable
    private TilePedestal getCentralPedestal(TileInfusionMatrix matrix) {
        TileEntity tile = field_145850_b.func_175625_s(matrix.func_174877_v().func_177979_c(2));
        return tile instanceof TilePedestal ? (TilePedestal) tile : null;
    }

    /**
     * Puts a single item in slot 0 and syncs the pedestal for clients; previous content is
     * replaced, so callers check emptiness first.
     */
    private static void placeOnPedestal(TilePedestal pedestal, ItemStack stack) {
        pedestal.func_70299_a(0, one(stack));
        pedestal.func_70296_d();
        pedestal.syncTile(false);
    }

    private static void clearPedestal(TilePedestal pedestal) {
        pedestal.func_70299_a(0, ItemStack.field_190927_a);
        pedestal.func_70296_d();
        pedestal.syncTile(false);
    }

    /**
     * Single-item copy; the source stack is left unchanged.
     */
    private static ItemStack one(ItemStack stack) {
        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(1);
        return copy;
    }

    private static boolean sameStack(ItemStack first, ItemStack second) {
        return !first.func_190926_b() && !second.func_190926_b()
                && ItemStack.func_179545_c(first, second)
                && ItemStack.func_77970_a(first, second);
    }

    /**
     * Returns false so pushPattern can refuse in one statement; every call in this file passes
     * false.
     */
    private boolean setError(String key, boolean preserveActiveJob) {
        state = BridgeState.ERROR;
        errorKey = key;
        if (!preserveActiveJob) jobActive = false;
        markDirtyAndSync();
        return false;
    }

    /**
     * Client ambience: during arrangement or infusion about one tick in three spawns a particle,
     * otherwise one in fourteen and only while the synced network flag is on. Particles circle the
     * bridge at radius 0.55 to 0.8, following world time with random jitter, and their type shows
     * the state.
     */
    private void clientEffects() {
        boolean ritualActive = state == BridgeState.INFUSING || state == BridgeState.ARRANGING;
        if (!ritualActive && (!clientNetworkActive || field_145850_b.field_73012_v.nextInt(14) != 0)) return;
        if (ritualActive && field_145850_b.field_73012_v.nextInt(3) != 0) return;
        double angle = (field_145850_b.func_82737_E() + field_145850_b.field_73012_v.nextDouble() * 20.0D) * 0.18D;
        double radius = 0.55D + field_145850_b.field_73012_v.nextDouble() * 0.25D;
        field_145850_b.func_175688_a(state == BridgeState.ARRANGING ? EnumParticleTypes.PORTAL
                        : state == BridgeState.INFUSING ? EnumParticleTypes.ENCHANTMENT_TABLE
                        : EnumParticleTypes.END_ROD,
                field_174879_c.func_177958_n() + 0.5D + Math.cos(angle) * radius,
                field_174879_c.func_177956_o() + 0.35D + field_145850_b.field_73012_v.nextDouble() * 0.55D,
                field_174879_c.func_177952_p() + 0.5D + Math.sin(angle) * radius, 0.0D, 0.02D, 0.0D);
    }

    /**
     * Spawns the buffered result and every recovery entry as item entities at the bridge and
     * forgets them, so storage is no longer owed them; items on pedestals are left alone.
     */
    public void dropContents() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        if (!outputBuffer.func_190926_b()) {
            InventoryHelper.func_180173_a(field_145850_b, field_174879_c.func_177958_n(),
                    field_174879_c.func_177956_o(), field_174879_c.func_177952_p(),
                    outputBuffer.func_77946_l());
            outputBuffer = ItemStack.field_190927_a;
        }
        for (ItemStack stack : recoveryQueue) {
            InventoryHelper.func_180173_a(field_145850_b, field_174879_c.func_177958_n(),
                    field_174879_c.func_177956_o(), field_174879_c.func_177952_p(),
                    stack.func_77946_l());
        }
        recoveryQueue.clear();
    }

    @MENetworkEventSubscribe
    public void onChannelChange(MENetworkChannelsChanged event) {
        // Channel and power changes alter isActive, which the update tag carries, so resyncing
        // keeps the client's network flag current.
        markDirtyAndSync();
    }

    @MENetworkEventSubscribe
    public void onPowerChange(MENetworkPowerStatusChange event) {
        markDirtyAndSync();
    }

    @Override
    public void onReady() {
        super.onReady();
        // Layout is measured as soon as the tile joins the grid, not at the first 20-tick refresh.
        refreshPedestalLayout();
    }

    /**
     * Saves, then sends a block update with flag 3, which makes the server resend the update
     * packet built below to watching clients.
     */
    private void markDirtyAndSync() {
        super.func_70296_d();
        if (field_145850_b != null) {
            IBlockState current = field_145850_b.func_180495_p(field_174879_c);
            field_145850_b.func_184138_a(field_174879_c, current, current, 3);
        }
    }

    /**
     * Persists the whole job so a reload resumes mid-ritual. The state is stored by ordinal, so
     * reordering BridgeState changes what saved worlds mean; serverTick and the library hash are
     * not stored.
     */
    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        compound.func_74768_a("State", state.ordinal());
        compound.func_74778_a("Error", errorKey);
        compound.func_74757_a("JobActive", jobActive);
        compound.func_74757_a("SawMatrixCrafting", sawMatrixCrafting);
        compound.func_74768_a("EssentiaRemaining", essentiaRemaining);
        compound.func_74768_a("ArrangementIndex", arrangementIndex);
        compound.func_74768_a("ArrangementCooldown", arrangementCooldown);
        compound.func_74768_a("DetectedPedestals", detectedPedestalCount);
        compound.func_74768_a("MatrixDistance", matrixDistance);
        compound.func_74768_a("StalledTicks", stalledTicks);
        compound.func_74768_a("RemainingIngredientCount", remainingIngredientCount);
        if (!activePattern.func_190926_b())
            compound.func_74782_a("ActivePattern", activePattern.func_77955_b(new NBTTagCompound()));
        if (!activeCentral.func_190926_b())
            compound.func_74782_a("ActiveCentral", activeCentral.func_77955_b(new NBTTagCompound()));
        NBTTagList componentList = new NBTTagList();
        for (ItemStack component : activeComponents)
            componentList.func_74742_a(component.func_77955_b(new NBTTagCompound()));
        compound.func_74782_a("ActiveComponents", componentList);
        compound.func_74782_a("ActivePedestals", writePositions(activePedestalPositions));
        if (!expectedOutput.func_190926_b())
            compound.func_74782_a("ExpectedOutput", expectedOutput.func_77955_b(new NBTTagCompound()));
        if (!outputBuffer.func_190926_b())
            compound.func_74782_a("OutputBuffer", outputBuffer.func_77955_b(new NBTTagCompound()));
        NBTTagList recovery = new NBTTagList();
        for (ItemStack stack : recoveryQueue)
            recovery.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
        compound.func_74782_a("RecoveryQueue", recovery);
        return compound;
    }

    /**
     * Missing keys fall back to the idle markers, -1 for arrangement and ingredient count and 0
     * for stalled ticks, and an out-of-range state becomes IDLE; empty stacks in the lists are
     * dropped.
     */
    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        int stateOrdinal = compound.func_74762_e("State");
        state = stateOrdinal >= 0 && stateOrdinal < BridgeState.values().length
                ? BridgeState.values()[stateOrdinal] : BridgeState.IDLE;
        errorKey = compound.func_74779_i("Error");
        jobActive = compound.func_74767_n("JobActive");
        sawMatrixCrafting = compound.func_74767_n("SawMatrixCrafting");
        essentiaRemaining = compound.func_74762_e("EssentiaRemaining");
        arrangementIndex = compound.func_74764_b("ArrangementIndex")
                ? compound.func_74762_e("ArrangementIndex") : -1;
        arrangementCooldown = compound.func_74762_e("ArrangementCooldown");
        detectedPedestalCount = compound.func_74762_e("DetectedPedestals");
        matrixDistance = compound.func_74762_e("MatrixDistance");
        stalledTicks = compound.func_74764_b("StalledTicks")
                ? compound.func_74762_e("StalledTicks") : 0;
        remainingIngredientCount = compound.func_74764_b("RemainingIngredientCount")
                ? compound.func_74762_e("RemainingIngredientCount") : -1;
        activePattern = compound.func_150297_b("ActivePattern", NBT.TAG_COMPOUND)
                ? new ItemStack(compound.func_74775_l("ActivePattern")) : ItemStack.field_190927_a;
        activeCentral = compound.func_150297_b("ActiveCentral", NBT.TAG_COMPOUND)
                ? new ItemStack(compound.func_74775_l("ActiveCentral")) : ItemStack.field_190927_a;
        activeComponents.clear();
        NBTTagList componentTags = compound.func_150295_c("ActiveComponents", NBT.TAG_COMPOUND);
        for (int i = 0; i < componentTags.func_74745_c(); i++) {
            ItemStack component = new ItemStack(componentTags.func_150305_b(i));
            if (!component.func_190926_b()) activeComponents.add(component);
        }
        activePedestalPositions.clear();
        activePedestalPositions.addAll(readPositions(
                compound.func_150295_c("ActivePedestals", NBT.TAG_COMPOUND)));
        expectedOutput = compound.func_150297_b("ExpectedOutput", NBT.TAG_COMPOUND)
                ? new ItemStack(compound.func_74775_l("ExpectedOutput")) : ItemStack.field_190927_a;
        outputBuffer = compound.func_150297_b("OutputBuffer", NBT.TAG_COMPOUND)
                ? new ItemStack(compound.func_74775_l("OutputBuffer")) : ItemStack.field_190927_a;
        recoveryQueue.clear();
        NBTTagList recovery = compound.func_150295_c("RecoveryQueue", NBT.TAG_COMPOUND);
        for (int i = 0; i < recovery.func_74745_c(); i++) {
            ItemStack stack = new ItemStack(recovery.func_150305_b(i));
            if (!stack.func_190926_b()) recoveryQueue.add(stack);
        }
    }

    /**
     * Client view only: state, error, network flag, progress numbers, layout data, expected output
     * and the active pattern for total and target calculations; component items and queues stay on
     * the server.
     */
    @Override
    public NBTTagCompound func_189517_E_() {
        NBTTagCompound compound = super.func_189517_E_();
        compound.func_74768_a("ClientState", state.ordinal());
        compound.func_74778_a("ClientError", errorKey);
        compound.func_74757_a("ClientNetwork", getProxy().isActive());
        compound.func_74768_a("ClientEssentia", essentiaRemaining);
        compound.func_74768_a("ClientArrangement", arrangementIndex);
        compound.func_74768_a("ClientPedestals", detectedPedestalCount);
        compound.func_74768_a("ClientMatrixDistance", matrixDistance);
        if (!expectedOutput.func_190926_b())
            compound.func_74782_a("ClientOutput", expectedOutput.func_77955_b(new NBTTagCompound()));
        if (!activePattern.func_190926_b())
            compound.func_74782_a("ClientActivePattern", activePattern.func_77955_b(new NBTTagCompound()));
        compound.func_74782_a("ClientActivePedestals", writePositions(activePedestalPositions));
        return compound;
    }

    /**
     * Mirrors the update tag into the fields the getters read; a missing arrangement falls back to
     * -1 as in saved data.
     */
    @Override
    public void handleUpdateTag(NBTTagCompound compound) {
        super.handleUpdateTag(compound);
        int stateOrdinal = compound.func_74762_e("ClientState");
        state = stateOrdinal >= 0 && stateOrdinal < BridgeState.values().length
                ? BridgeState.values()[stateOrdinal] : BridgeState.IDLE;
        errorKey = compound.func_74779_i("ClientError");
        clientNetworkActive = compound.func_74767_n("ClientNetwork");
        essentiaRemaining = compound.func_74762_e("ClientEssentia");
        arrangementIndex = compound.func_74764_b("ClientArrangement")
                ? compound.func_74762_e("ClientArrangement") : -1;
        detectedPedestalCount = compound.func_74762_e("ClientPedestals");
        matrixDistance = compound.func_74762_e("ClientMatrixDistance");
        expectedOutput = compound.func_150297_b("ClientOutput", NBT.TAG_COMPOUND)
                ? new ItemStack(compound.func_74775_l("ClientOutput")) : ItemStack.field_190927_a;
        activePattern = compound.func_150297_b("ClientActivePattern", NBT.TAG_COMPOUND)
                ? new ItemStack(compound.func_74775_l("ClientActivePattern")) : ItemStack.field_190927_a;
        activePedestalPositions.clear();
        activePedestalPositions.addAll(readPositions(
                compound.func_150295_c("ClientActivePedestals", NBT.TAG_COMPOUND)));
    }

    /**
     * Each position is stored as X, Y and Z integers; readPositions is the exact inverse.
     */
    private static NBTTagList writePositions(List<BlockPos> positions) {
        NBTTagList list = new NBTTagList();
        for (BlockPos position : positions) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("X", position.func_177958_n());
            tag.func_74768_a("Y", position.func_177956_o());
            tag.func_74768_a("Z", position.func_177952_p());
            list.func_74742_a(tag);
        }
        return list;
    }

    private static List<BlockPos> readPositions(NBTTagList list) {
        List<BlockPos> positions = new ArrayList<>();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound tag = list.func_150305_b(i);
            positions.add(new BlockPos(
                    tag.func_74762_e("X"), tag.func_74762_e("Y"), tag.func_74762_e("Z")));
        }
        return positions;
    }

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        // The packet wraps the same tag, so onDataPacket and chunk loads both go through
        // handleUpdateTag.
        return new SPacketUpdateTileEntity(field_174879_c, 1, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
        handleUpdateTag(packet.func_148857_g());
    }

    /**
     * Role matching result: central and component items as single-item copies in role order.
     */
    private static final class ResolvedRitualInputs {
        private final ItemStack central;
        private final List<ItemStack> components;

        private ResolvedRitualInputs(ItemStack central, List<ItemStack> components) {
            this.central = one(central);
            this.components = new ArrayList<>();
            for (ItemStack component : components) this.components.add(one(component));
        }
    }

    /**
     * Bridge lifecycle; ordinals are saved and synced, and each constant carries its GUI
     * translation key.
     */
    public enum BridgeState {
        IDLE("gui.appliedthaumaturgy.state.idle"),
        ENCODED("gui.appliedthaumaturgy.state.encoded"),
        ARRANGING("gui.appliedthaumaturgy.state.arranging"),
        INFUSING("gui.appliedthaumaturgy.state.infusing"),
        DELIVERING("gui.appliedthaumaturgy.state.delivering"),
        ERROR("gui.appliedthaumaturgy.state.error");

        private final String translationKey;

        BridgeState(String translationKey) {
            this.translationKey = translationKey;
        }

        public String getTranslationKey() { return translationKey; }
    }

    /**
     * Outcome of buildPattern: success exactly when data is present; the error key is never null.
     */
    public static final class EncodingResult {
        @Nullable
        private final InfusionPatternData data;
        private final String errorKey;

        private EncodingResult(@Nullable InfusionPatternData data, String errorKey) {
            this.data = data;
            this.errorKey = errorKey == null ? "" : errorKey;
        }

        public static EncodingResult success(InfusionPatternData data) {
            return new EncodingResult(data, "");
        }

        public static EncodingResult error(String key) {
            return new EncodingResult(null, key);
        }

        public boolean isSuccess() { return data != null; }
        @Nullable public InfusionPatternData getData() { return data; }
        public String getErrorKey() { return errorKey; }
    }
}
