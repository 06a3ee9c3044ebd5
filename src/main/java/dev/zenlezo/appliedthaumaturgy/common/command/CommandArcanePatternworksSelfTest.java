/*
 * Registers a server command whose first argument picks one of several live checks of the
 * Thaumcraft and AE2 bridging. With no argument, or an unrecognised one, it checks infusion
 * pattern substitution. Most branches read coordinates from the arguments, look up the tile there
 * and probe it. Each branch throws a CommandException that names the failing condition, or sends
 * one fixed success line that tags can match. The Thaumatorium checks save and restore the machine
 * state and registry entries they touch. The smoke branch builds its own blocks around a given
 * position and clears them in a finally block.
 */
package dev.zenlezo.appliedthaumaturgy.common.command;

import appeng.api.AEApi;
import appeng.api.config.AccessRestriction;
import appeng.api.config.Actionable;
import appeng.api.implementations.tiles.ICraftingMachine;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.me.GridAccessException;
import appeng.me.helpers.MachineSource;
import appeng.util.item.AEItemStack;

import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.compat.InfusionProviderTransportBridge;
import dev.zenlezo.appliedthaumaturgy.common.compat.ThaumatoriumCraftingBridge;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternDetails;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaTransport;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.api.items.ItemsTC;
import thaumcraft.common.tiles.crafting.TileThaumatorium;
import thaumcraft.common.tiles.crafting.TileThaumatoriumTop;

import thaumicenergistics.tile.TileInfusionProvider;

/**
 * Stateless command: every check is a static method working only on the world and tiles reachable
 * from the sender, so concurrent runs share nothing inside this class.
 */
public final class CommandArcanePatternworksSelfTest extends CommandBase {
    @Override
    public String func_71517_b() {
        return "apwselftest";
    }

    /**
     * The usage text lists every branch that func_184881_a dispatches. Keep it in step when a
     * branch or its argument count changes.
     */
    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/apwselftest [provider <x> <y> <z> | provider-source <x> <y> <z> <side> <aspect> "
                + "| provider-live <x> <y> <z> <aspect> "
                + "| thaumatorium-route <source x> <y> <z> <machine x> <y> <z> <side> <aspect> "
                + "| thaumatorium-smoke <x> <y> <z> | provider-scan <x> <y> <z> <radius> | assembler-live <x> <y> <z>]";
    }

    @Override
    public int func_82362_a() {
        return 4;
    }

    /**
     * Dispatch compares only args[0], case-insensitively and for exact equality, so the order of
     * the if blocks does not matter. Each branch checks its own argument count. The fallthrough
     * pattern check below ignores any further arguments.
     */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length > 0 && "provider-source".equalsIgnoreCase(args[0])) {
            testProviderSource(sender, args);
            return;
        }
        if (args.length > 0 && "provider".equalsIgnoreCase(args[0])) {
            testProviderTransport(sender, args);
            return;
        }
        if (args.length > 0 && "provider-live".equalsIgnoreCase(args[0])) {
            testLiveProviderStorage(sender, args);
            return;
        }
        if (args.length > 0 && "thaumatorium-route".equalsIgnoreCase(args[0])) {
            testThaumatoriumRoute(sender, args);
            return;
        }
        if (args.length > 0 && "thaumatorium-smoke".equalsIgnoreCase(args[0])) {
            testThaumatoriumSmoke(sender, args);
            return;
        }
        if (args.length > 0 && "provider-scan".equalsIgnoreCase(args[0])) {
            scanProviders(sender, args);
            return;
        }
        if (args.length > 0 && "assembler-live".equalsIgnoreCase(args[0])) {
            testAssemblerLive(sender, args);
            return;
        }
        // Runs first so a missing or wrong assembler recipe fails the command before any pattern
        // objects are built.
        validateAssemblerInfusionRecipe();
        ItemStack boots = new ItemStack(Items.field_151021_T);
        ItemStack salmon = new ItemStack(Items.field_151115_aP, 1, 1);
        ItemStack cod = new ItemStack(Items.field_151115_aP, 1, 0);
        ItemStack clownfish = new ItemStack(Items.field_151115_aP, 1, 2);
        ItemStack pufferfish = new ItemStack(Items.field_151115_aP, 1, 3);
        // The four stacks differ only by the damage value passed to the constructor (1, 0, 2, 3).
        // They form the list of alternatives for the one pedestal ingredient below.
        List<ItemStack> fish = Arrays.asList(salmon, cod, clownfish, pufferfish);

        // Builds a minimal pattern: one central item, one pedestal ingredient with salmon as its
        // default and all four fish as alternatives, and an empty aspect map. The remaining
        // constructor arguments are passed through as written.
        InfusionPatternData data = new InfusionPatternData(
                "fish-self-test",
                "thaumcraft:bootstraveller",
                "",
                "",
                "",
                boots,
                Collections.singletonList(boots),
                Collections.singletonList(new InfusionPatternData.PedestalIngredient(salmon, fish)),
                Arrays.asList(boots, salmon),
                new ItemStack(Items.field_151175_af),
                new LinkedHashMap<>(),
                1);
        IItemStorageChannel channel = AEApi.instance().storage()
                .getStorageChannel(IItemStorageChannel.class);
        // The fake network holds only pufferfish, so a correct preference picker must swap the
        // pedestal default (salmon) for the one alternative that is actually stocked.
        SingleStackMonitor monitor = new SingleStackMonitor(channel, pufferfish);
        // Expected result: two inputs, the central item and then the pedestal choice. The check
        // below requires the second entry's damage to be 3, the same value pufferfish was built
        // with.
        List<ItemStack> preferred = TileMatrixBridge.selectPreferredInputs(data, monitor);
        InfusionPatternDetails details = new InfusionPatternDetails(
                new ItemStack(Items.field_151121_aF), data, preferred, true, 9);
        // Each flag covers a separate part of substitution: the preferred choice, the full
        // substitute list for pedestal slot 1 (four fish), and acceptance of pufferfish in that
        // slot. The pattern must also report isCraftable and canSubstitute as true.
        boolean preferredPuffer = preferred.size() == 2 && preferred.get(1).func_77960_j() == 3;
        boolean fourSubstitutes = details.getSubstituteInputs(1).size() == 4;
        boolean validPuffer = details.isValidItemForSlot(1, pufferfish, sender.func_130014_f_());
        boolean passed = preferredPuffer && details.isCraftable() && details.canSubstitute() && fourSubstitutes
                && validPuffer;
        if (!passed) {
            throw new CommandException("TC6 Infusion Autocrafting substitution regression failed");
        }
        sender.func_145747_a(new TextComponentString(
                "ARCANE_PATTERNWORKS_SELFTEST_OK preferred=minecraft:fish@3 substitutes=4 assembler_recipe_output=true"));
    }

    /**
     * Looks the assembler recipe up by its fixed id and fails on three conditions: the id is
     * unregistered, the entry is not an InfusionRecipe, or its output is not the item form of
     * ME_THAUMIC_ASSEMBLER.
     */
    private static void validateAssemblerInfusionRecipe() throws CommandException {
        IThaumcraftRecipe raw = ThaumcraftApi.getCraftingRecipes()
                .get(new ResourceLocation("appliedthaumaturgy", "me_thaumic_assembler"));
        if (!(raw instanceof InfusionRecipe)) {
            throw new CommandException("ME Thaumic Assembler infusion recipe is not registered");
        }
        Object rawOutput = ((InfusionRecipe) raw).getRecipeOutput();
        // The output is typed as Object, so a non-ItemStack output becomes the empty stack and
        // fails the check below. Copying keeps the registered stack untouched.
        ItemStack output = rawOutput instanceof ItemStack ? ((ItemStack) rawOutput).func_77946_l()
                : ItemStack.field_190927_a;
        Item expected = Item.func_150898_a(ModContent.ME_THAUMIC_ASSEMBLER);
        // Also rejects the case where the block has no item form: Item.func_150898_a then gives
        // Items.field_190931_a, and the comparison fails even if the output happens to hold that
        // same item.
        if (output.func_190926_b() || expected == Items.field_190931_a || output.func_77973_b() != expected) {
            throw new CommandException("ME Thaumic Assembler infusion recipe has an empty or wrong output");
        }
    }

    /**
     * Four arguments are the subcommand plus x, y, z. The tile must be a TileInfusionProvider that
     * also implements IEssentiaTransport. Otherwise the transport interface was not added at
     * runtime.
     */
    private static void testProviderTransport(ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 4) {
            throw new CommandException("Usage: /apwselftest provider <x> <y> <z>");
        }

        BlockPos pos = func_175757_a(sender, args, 1, false);
        TileEntity tile = sender.func_130014_f_().func_175625_s(pos);
        if (!(tile instanceof TileInfusionProvider)) {
            throw new CommandException("No Thaumic Energistics Infusion Provider at " + pos);
        }
        if (!(tile instanceof IEssentiaTransport)) {
            throw new CommandException("Infusion Provider transport transformer was not applied");
        }

        IEssentiaTransport transport = (IEssentiaTransport) tile;
        // All six faces must accept connection, input and output. A single refusal names that face
        // in the error.
        for (EnumFacing side : EnumFacing.values()) {
            if (!transport.isConnectable(side)
                    || !transport.canInputFrom(side)
                    || !transport.canOutputTo(side)) {
                throw new CommandException("Infusion Provider rejected transport side " + side);
            }
        }
        // Expects a provider with no usable storage behind it. Minimum suction must be 0, and
        // adding or taking one AIR must move nothing. Any nonzero value fails, even on a provider
        // that is in fact connected.
        if (transport.getMinimumSuction() != 0
                || transport.addEssentia(Aspect.AIR, 1, EnumFacing.NORTH) != 0
                || transport.takeEssentia(Aspect.AIR, 1, EnumFacing.NORTH) != 0) {
            throw new CommandException("Disconnected Infusion Provider transport safety check failed");
        }

        sender.func_145747_a(new TextComponentString(
                "TC6_INFUSION_AUTOCRAFTING_PROVIDER_OK interface=IEssentiaTransport sides=6 safe_without_grid=true"));
    }

    /**
     * Needs five arguments, the last an aspect tag. An unknown tag gives a null Aspect and fails
     * together with a missing provider.
     */
    private static void testLiveProviderStorage(ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 5) {
            throw new CommandException("Usage: /apwselftest provider-live <x> <y> <z> <aspect>");
        }
        BlockPos pos = func_175757_a(sender, args, 1, false);
        TileEntity raw = sender.func_130014_f_().func_175625_s(pos);
        Aspect aspect = Aspect.getAspect(args[4]);
        if (!(raw instanceof TileInfusionProvider) || aspect == null) {
            throw new CommandException("Expected a live Infusion Provider and a valid aspect");
        }

        TileInfusionProvider provider = (TileInfusionProvider) raw;
        int before = provider.containerContains(aspect);
        int afterInsert = before;
        // Seeds one unit only when the provider holds none, so there is something to extract.
        // Example: before 0 gives remainder 0 and afterInsert 1. Before 7 skips insertion and
        // afterInsert stays 7.
        if (before <= 0) {
            int remainder = provider.addToContainer(aspect, 1);
            afterInsert = provider.containerContains(aspect);
            if (remainder != 0 || afterInsert < 1) {
                throw new CommandException("Provider could not insert test essentia: before=" + before
                        + " remainder=" + remainder + " after=" + afterInsert
                        + " active=" + provider.isActive());
            }
        }
        // Extraction goes through the bridge rather than the provider's own method, which is the
        // path being checked. Exactly one unit must come back.
        int moved = InfusionProviderTransportBridge.takeEssentia(provider, aspect, 1, EnumFacing.UP);
        int afterExtract = provider.containerContains(aspect);
        // A count of Integer.MAX_VALUE marks a store that does not drop when drained. For it only
        // moved == 1 is checked. Otherwise 7 must become 6 and a seeded 1 must become 0, so a
        // seeded unit is removed again.
        boolean creative = afterInsert == Integer.MAX_VALUE;
        if (moved != 1 || (!creative && afterExtract != afterInsert - 1)) {
            throw new CommandException("Provider native extraction failed: inserted=" + afterInsert
                    + " moved=" + moved + " remaining=" + afterExtract
                    + " active=" + provider.isActive());
        }
        sender.func_145747_a(new TextComponentString(
                "TC6_INFUSION_AUTOCRAFTING_PROVIDER_LIVE_OK aspect=" + aspect.getTag()
                        + " native_extract=true creative=" + creative
                        + " remaining=" + afterExtract));
    }

    /**
     * Six arguments: subcommand, x, y, z, face name, aspect tag. The tile only has to implement
     * IEssentiaTransport, so any transport tile passes the first guard.
     */
    private static void testProviderSource(ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 6) {
            throw new CommandException("Usage: /apwselftest provider-source <x> <y> <z> <side> <aspect>");
        }
        BlockPos pos = func_175757_a(sender, args, 1, false);
        TileEntity tile = sender.func_130014_f_().func_175625_s(pos);
        if (!(tile instanceof IEssentiaTransport)) {
            throw new CommandException("No transport-enabled Infusion Provider at " + pos);
        }
        EnumFacing side = null;
        // Faces are matched against func_176610_l case-insensitively. A name that matches none
        // leaves side null and is reported together with a bad aspect.
        for (EnumFacing candidate : EnumFacing.values()) {
            if (candidate.func_176610_l().equalsIgnoreCase(args[4])) {
                side = candidate;
                break;
            }
        }
        Aspect expected = Aspect.getAspect(args[5]);
        if (side == null || expected == null) {
            throw new CommandException("Unknown side or aspect");
        }

        IEssentiaTransport transport = (IEssentiaTransport) tile;
        Aspect actual = transport.getSuctionType(side);
        // Discovery passes only if the face asks for exactly the given aspect and with an amount
        // of exactly 128. Any other amount fails even when the aspect matches.
        if (actual != expected || transport.getSuctionAmount(side) != 128) {
            throw new CommandException("Emptying transfuser source discovery failed: expected "
                    + expected.getTag() + ", got " + (actual == null ? "null" : actual.getTag()));
        }
        sender.func_145747_a(new TextComponentString(
                "TC6_INFUSION_AUTOCRAFTING_SOURCE_OK side=" + side.func_176610_l()
                        + " aspect=" + expected.getTag()));
    }

    /**
     * Nine arguments: subcommand, source x y z, machine x y z, face, aspect. The source may be any
     * non-null tile. The machine must be a TileThaumatorium.
     */
    private static void testThaumatoriumRoute(ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 9) {
            throw new CommandException(
                    "Usage: /apwselftest thaumatorium-route <source x> <y> <z> <machine x> <y> <z> <side> <aspect>");
        }
        BlockPos sourcePos = func_175757_a(sender, args, 1, false);
        BlockPos machinePos = func_175757_a(sender, args, 4, false);
        TileEntity source = sender.func_130014_f_().func_175625_s(sourcePos);
        TileEntity rawMachine = sender.func_130014_f_().func_175625_s(machinePos);
        if (source == null || !(rawMachine instanceof TileThaumatorium)) {
            throw new CommandException("Expected a source tile and a Thaumatorium at the supplied positions");
        }
        EnumFacing side = null;
        for (EnumFacing candidate : EnumFacing.values()) {
            if (candidate.func_176610_l().equalsIgnoreCase(args[7])) {
                side = candidate;
                break;
            }
        }
        Aspect expected = Aspect.getAspect(args[8]);
        if (side == null || expected == null) {
            throw new CommandException("Unknown side or aspect");
        }

        TileThaumatorium machine = (TileThaumatorium) rawMachine;
        // Checked before the cast in testThaumatoriumProcessingPattern(machine, false), which
        // relies on it.
        if (!(machine instanceof ICraftingMachine)) {
            throw new CommandException("Thaumatorium AE2 crafting transformer was not applied");
        }
        // The machine's requested aspect is forced to the expected one so the bridge has a known
        // target. The finally block puts the old value back whether the lookup passes, fails or
        // throws.
        Aspect previous = machine.currentSuction;
        machine.currentSuction = expected;
        try {
            Aspect actual = InfusionProviderTransportBridge.findRequestedAspect(source, side);
            if (actual != expected) {
                throw new CommandException("Filling transfuser destination discovery failed: expected "
                        + expected.getTag() + ", got " + (actual == null ? "null" : actual.getTag()));
            }
        } finally {
            machine.currentSuction = previous;
        }

        // Runs with verifySuction false, so only pattern delivery and recipe registration are
        // checked, not ticking or essentia intake.
        testThaumatoriumProcessingPattern(machine, false);

        sender.func_145747_a(new TextComponentString(
                "TC6_INFUSION_AUTOCRAFTING_THAUMATORIUM_OK requested=" + expected.getTag()
                        + " ae2_machine=true processing_pattern=true"));
    }

    /**
     * Callers must already have checked that machine implements ICraftingMachine, or the cast
     * throws ClassCastException.
     */
    private static void testThaumatoriumProcessingPattern(TileThaumatorium machine, boolean verifySuction)
            throws CommandException {
        testThaumatoriumProcessingPattern(machine, (ICraftingMachine) machine, verifySuction);
    }

    /**
     * Checks delivery of a processing pattern to endpoint, which is the machine itself or its top
     * block, with its effects always read from machine. Ten single-item pushes must stack to 10 in
     * slot 0 and register the recipe. Then one push of a stack of ten must also give 10. With
     * verifySuction, a full essentia cycle and a follow-up push are checked too.
     */
    private static void testThaumatoriumProcessingPattern(TileThaumatorium machine,
            ICraftingMachine endpoint, boolean verifySuction)
            throws CommandException {
        ItemStack catalyst = new ItemStack(Items.field_151042_j, 10);
        ItemStack output = new ItemStack(Items.field_151045_i);
        // recipeCatalyst is the copy given 1 through func_190920_e. The recipe and each sequential
        // push use it, while catalyst keeps the stack of 10 for the batch push.
        ItemStack recipeCatalyst = catalyst.func_77946_l();
        recipeCatalyst.func_190920_e(1);
        CrucibleRecipe recipe = new CrucibleRecipe("", output.func_77946_l(), recipeCatalyst,
                new AspectList().add(Aspect.AIR, 1));
        // The recipe is registered under a fixed name for this check only and removed again at
        // its end.
        ResourceLocation recipeId =
                new ResourceLocation("appliedthaumaturgy", "selftest_thaumatorium_processing_batch");
        ThaumcraftApi.addCrucibleRecipe(recipeId, recipe);
        // The recipe lists and slot 0 are cleared first so the later size and count checks see
        // only what the ten pushes produce, not leftovers from an earlier run on the same machine.
        // What the machine held is kept here and put back at the end.
        ItemStack previousSlot = machine.func_70301_a(0).func_77946_l();
        List<Integer> previousHashes = new ArrayList<>(machine.recipeHash);
        List<AspectList> previousEssentia = new ArrayList<>(machine.recipeEssentia);
        List<String> previousPlayers = new ArrayList<>(machine.recipePlayer);
        machine.recipeHash.clear();
        machine.recipeEssentia.clear();
        machine.recipePlayer.clear();
        machine.func_70299_a(0, ItemStack.field_190927_a);

        // The crafting grids need some Container. This one is never opened by a player, so
        // func_75145_c simply returns false.
        Container syntheticContainer = new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer playerIn) {
                return false;
            }
        };
        SelfTestProcessingPattern pattern = new SelfTestProcessingPattern(recipeCatalyst, output);
        boolean accepted = true;
        // Each push gets a fresh 4x4 grid holding one catalyst in slot 0. The &= keeps accepted
        // false once any of the ten pushes is refused.
        for (int item = 0; item < 10; item++) {
            InventoryCrafting delivered = new InventoryCrafting(syntheticContainer, 4, 4);
            delivered.func_70299_a(0, recipeCatalyst.func_77946_l());
            accepted &= endpoint.pushPattern(pattern, delivered, EnumFacing.NORTH);
        }
        boolean sequentialInserted = ItemStack.func_179545_c(machine.func_70301_a(0), recipeCatalyst)
                && machine.func_70301_a(0).func_190916_E() == 10;
        // The machine's three recipe lists are parallel, so besides finding the recipe's hash the
        // check requires equal lengths. Starting from the cleared lists, a push that adds to only
        // one list fails here.
        boolean recipeRegistered = machine.recipeHash.contains(recipe.hash)
                && machine.recipeEssentia.size() == machine.recipeHash.size()
                && machine.recipePlayer.size() == machine.recipeHash.size();
        // Slot 0 is emptied between phases so the batch count below is not added to the 10 from
        // the sequential phase.
        machine.func_70299_a(0, ItemStack.field_190927_a);

        InventoryCrafting batchDelivered = new InventoryCrafting(syntheticContainer, 4, 4);
        batchDelivered.func_70299_a(0, catalyst.func_77946_l());
        boolean batchAccepted = endpoint.pushPattern(pattern, batchDelivered, EnumFacing.NORTH);
        boolean batchInserted = ItemStack.func_179545_c(machine.func_70301_a(0), recipeCatalyst)
                && machine.func_70301_a(0).func_190916_E() == 10;
        // Five ticks give the machine time to pick the recipe from slot 0 and start asking for its
        // single AIR.
        if (verifySuction) {
            for (int tick = 0; tick < 5; tick++) {
                machine.func_73660_a();
            }
        }

        boolean suctionStarted = !verifySuction || machine.currentSuction == Aspect.AIR;
        // Exactly one AIR must be taken and stored, since the recipe above needs one.
        boolean essentiaAccepted = !verifySuction
                || (machine.addEssentia(Aspect.AIR, 1, EnumFacing.NORTH) == 1
                    && machine.containerContains(Aspect.AIR) == 1);
        if (verifySuction && essentiaAccepted) {
            for (int tick = 0; tick < 5; tick++) {
                machine.func_73660_a();
            }
        }
        // After the second five ticks one craft must have consumed one catalyst (10 to 9), left no
        // current craft (-1) and used up the AIR.
        boolean cycleCompleted = !verifySuction
                || (machine.func_70301_a(0).func_190916_E() == 9
                    && machine.currentCraft == -1
                    && machine.containerContains(Aspect.AIR) == 0);
        InventoryCrafting resumedDelivery = new InventoryCrafting(syntheticContainer, 4, 4);
        resumedDelivery.func_70299_a(0, recipeCatalyst.func_77946_l());
        // One more single-item push must bring slot 0 back from 9 to 10, showing the machine still
        // accepts work after a finished cycle. Without verifySuction this flag and the three
        // before it stay true by short-circuit.
        boolean resumedAccepted = !verifySuction
                || endpoint.pushPattern(pattern, resumedDelivery, EnumFacing.NORTH);
        boolean resumedAfterCycle = !verifySuction
                || (resumedAccepted && machine.func_70301_a(0).func_190916_E() == 10);
        // Restoration runs before the verdict below is thrown, so a failed check still returns the
        // slot, the three recipe lists and the recipe registry to their earlier state.
        machine.func_70299_a(0, previousSlot);
        machine.recipeHash.clear();
        machine.recipeHash.addAll(previousHashes);
        machine.recipeEssentia.clear();
        machine.recipeEssentia.addAll(previousEssentia);
        machine.recipePlayer.clear();
        machine.recipePlayer.addAll(previousPlayers);
        ThaumcraftApi.getCraftingRecipes().remove(recipeId);

        if (!accepted || !sequentialInserted || !batchAccepted || !batchInserted || !recipeRegistered
                || !suctionStarted || !essentiaAccepted || !cycleCompleted || !resumedAfterCycle) {
            throw new CommandException("Thaumatorium batch regression: accepted=" + accepted
                    + " sequential10=" + sequentialInserted + " batchAccepted=" + batchAccepted
                    + " batch10=" + batchInserted + " recipeRegistered=" + recipeRegistered
                    + " suctionStarted=" + suctionStarted + " essentiaAccepted=" + essentiaAccepted
                    + " cycleCompleted=" + cycleCompleted + " resumedAfterCycle=" + resumedAfterCycle);
        }
    }

    /**
     * Builds a throwaway setup at and around the given position, runs the pattern checks through
     * the machine and its top block, then checks direct essentia intake and result return. The
     * finally block removes every placed block even when a check throws.
     */
    private static void testThaumatoriumSmoke(ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 4) {
            throw new CommandException("Usage: /apwselftest thaumatorium-smoke <x> <y> <z>");
        }

        BlockPos machinePos = func_175757_a(sender, args, 1, false);
        // interfacePos must be the neighbour that findReturnSide later reports as EAST. The
        // interface is read back through its WEST face.
        BlockPos interfacePos = machinePos.func_177974_f();
        BlockPos heatPos = machinePos.func_177979_c(2);
        BlockPos topPos = machinePos.func_177984_a();
        BlockPos sourcePos = topPos.func_177978_c().func_177985_f(5);
        // The shift by 4 turns block x and z into the 16-block column index, e.g. x 100 to 6 and x
        // -1 to -1, so the machine's column is loaded before blocks are set.
        sender.func_130014_f_().func_72863_F().func_186025_d(machinePos.func_177958_n() >> 4,
                machinePos.func_177952_p() >> 4);

        Block interfaceBlock = AEApi.instance().definitions().blocks().iface()
                .maybeBlock().orElse(null);
        if (interfaceBlock == null) {
            throw new CommandException("Missing AE2 block Interface");
        }
        sender.func_130014_f_().func_180501_a(interfacePos, interfaceBlock.func_176223_P(), 3);
        sender.func_130014_f_().func_180501_a(heatPos, Blocks.field_150353_l.func_176223_P(), 3);
        sender.func_130014_f_().func_180501_a(machinePos, Blocks.field_150460_al.func_176223_P(), 3);
        TileThaumatorium placedMachine = new TileThaumatorium();
        // The tile is set explicitly over the placed block. The lookup below re-reads it because
        // the world may keep a different tile than the one passed in.
        sender.func_130014_f_().func_175690_a(machinePos, placedMachine);
        try {
            TileEntity rawMachine = sender.func_130014_f_().func_175625_s(machinePos);
            if (!(rawMachine instanceof TileThaumatorium)) {
                throw new CommandException("Smoke setup did not create a Thaumatorium tile; got "
                        + (rawMachine == null ? "null" : rawMachine.getClass().getName()));
            }
            if (!(rawMachine instanceof ICraftingMachine)) {
                throw new CommandException(
                        "Thaumatorium transformer did not create an AE2 crafting machine; got "
                                + rawMachine.getClass().getName());
            }
            TileThaumatorium machine = (TileThaumatorium) rawMachine;
            // The seal is installed before the suction cycle, so the output of that one completed
            // craft is sent to the adjacent interface. The containsItem check further down depends
            // on this.
            ThaumatoriumCraftingBridge.setReturnSealInstalled(machine, true);
            testThaumatoriumProcessingPattern(machine, true);

            sender.func_130014_f_().func_180501_a(topPos, Blocks.field_150460_al.func_176223_P(), 3);
            TileThaumatoriumTop top = new TileThaumatoriumTop();
            sender.func_130014_f_().func_175690_a(topPos, top);
            // The top block is linked by hand to the machine, and the second pattern run pushes
            // through the top as endpoint while reading results from machine.
            top.thaumatorium = machine;
            if (!(top instanceof ICraftingMachine)) {
                throw new CommandException("Thaumatorium top transformer did not create an AE2 crafting machine");
            }
            testThaumatoriumProcessingPattern(machine, (ICraftingMachine) top, false);

            sender.func_130014_f_().func_180501_a(sourcePos, Blocks.field_150460_al.func_176223_P(), 3);
            sender.func_130014_f_().func_175690_a(sourcePos, new SelfTestInfusionProvider(2));
            TileEntity rawSourceProvider = sender.func_130014_f_().func_175625_s(sourcePos);
            if (!(rawSourceProvider instanceof SelfTestInfusionProvider)) {
                throw new CommandException("Smoke setup did not create the Infusion Provider tile");
            }
            SelfTestInfusionProvider sourceProvider = (SelfTestInfusionProvider) rawSourceProvider;

            // Fresh essentia, one catalyst and a forced AIR request leave the machine's ticks only
            // one way to gain AIR: pulling it from the provider near sourcePos.
            machine.essentia = new AspectList();
            machine.func_70299_a(0, new ItemStack(Items.field_151042_j));
            machine.currentSuction = Aspect.AIR;
            for (int tick = 0; tick < 5; tick++) {
                machine.func_73660_a();
            }
            boolean directHandled = machine.containerContains(Aspect.AIR) == 1;
            int received = machine.containerContains(Aspect.AIR);
            int remaining = sourceProvider.containerContains(Aspect.AIR);
            // On failure the message reports both sides of the transfer and which tile classes the
            // world currently holds at the three positions, since a replaced tile is a likely
            // cause.
            if (!directHandled || received != 1 || remaining != 1) {
                TileEntity visibleSource = sender.func_130014_f_().func_175625_s(sourcePos);
                TileEntity visibleMachine = sender.func_130014_f_().func_175625_s(machinePos);
                TileEntity visibleTop = sender.func_130014_f_().func_175625_s(topPos);
                throw new CommandException("Direct Provider route failed: handled=" + directHandled
                        + " received=" + received + " remaining=" + remaining + " sourceContains="
                        + sourceProvider.doesContainerContainAmount(Aspect.AIR, 1) + " sourceTile="
                        + (visibleSource == null ? "null" : visibleSource.getClass().getName())
                        + " machineTile=" + (visibleMachine == null ? "null"
                            : visibleMachine.getClass().getName())
                        + " topTile=" + (visibleTop == null ? "null"
                            : visibleTop.getClass().getName())
                        + " suction=" + (machine.getSuctionType(null) == null ? "null"
                            : machine.getSuctionType(null).getTag()));
            }
            // Clearing the slot and the request stops further ticks from pulling or crafting
            // before the return-side checks.
            machine.func_70299_a(0, ItemStack.field_190927_a);
            machine.currentSuction = null;
            EnumFacing returnSide = ThaumatoriumCraftingBridge.findReturnSide(
                    sender.func_130014_f_(), machinePos, EnumFacing.NORTH);
            if (returnSide != EnumFacing.EAST) {
                throw new CommandException("ME Return Seal did not discover the adjacent block Interface");
            }

            ItemStack returned = new ItemStack(Items.field_151166_bC);
            // Ejects a separate marker item so the check can tell this direct insertion apart from
            // the crafted result already returned during the suction cycle.
            ThaumatoriumCraftingBridge.ejectResult(sender.func_130014_f_(), machinePos,
                    EnumFacing.NORTH, returned.func_77946_l());
            TileEntity rawInterface = sender.func_130014_f_().func_175625_s(interfacePos);
            // A missing tile or capability gives null, and containsItem then returns false, so
            // both cases end in the first error below.
            IItemHandler handler = rawInterface == null ? null : rawInterface
                    .getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, EnumFacing.WEST);
            if (!containsItem(handler, new ItemStack(Items.field_151045_i))) {
                throw new CommandException("Completed Thaumatorium recipe did not return its result to ME");
            }
            if (!containsItem(handler, returned)) {
                throw new CommandException("ME Return Seal found the Interface but did not insert the result");
            }
            // With the seal removed, discovery must find no side, even though the interface is
            // still next to the machine.
            ThaumatoriumCraftingBridge.setReturnSealInstalled(machine, false);
            if (ThaumatoriumCraftingBridge.findReturnSide(sender.func_130014_f_(), machinePos, EnumFacing.NORTH) != null) {
                throw new CommandException("Uninstalled ME Return Seal still changed Thaumatorium output");
            }

            sender.func_145747_a(new TextComponentString(
                    "TC6_INFUSION_AUTOCRAFTING_THAUMATORIUM_SMOKE_OK"
                            + " processing_pattern=true empty_machine=true batch10=true"
                            + " recipe_autoselect=true suction_started=true"
                            + " essentia_accepted=true cycle_completed=true resumed_after_cycle=true"
                            + " exact_output=true return_seal=true adjacent_interface=east"
                            + " result_inserted=true top_interface=true direct_provider=true"
                            + " no_transfuser_required=true native_beam=true"));
        } finally {
            // Every position is reset with Blocks.field_150350_a, including the source and top
            // positions a failed early check never reached.
            sender.func_130014_f_().func_180501_a(sourcePos, Blocks.field_150350_a.func_176223_P(), 3);
            sender.func_130014_f_().func_180501_a(topPos, Blocks.field_150350_a.func_176223_P(), 3);
            sender.func_130014_f_().func_180501_a(interfacePos, Blocks.field_150350_a.func_176223_P(), 3);
            sender.func_130014_f_().func_180501_a(machinePos, Blocks.field_150350_a.func_176223_P(), 3);
            sender.func_130014_f_().func_180501_a(heatPos, Blocks.field_150350_a.func_176223_P(), 3);
        }
    }

    /**
     * Loads every column the radius square touches, then lists each TileInfusionProvider within
     * the radius, counting them. Finding none is an error.
     */
    private static void scanProviders(ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 5) {
            throw new CommandException("Usage: /apwselftest provider-scan <x> <y> <z> <radius>");
        }
        BlockPos center = func_175757_a(sender, args, 1, false);
        // The radius text is read with the limits 1 and 128 passed to func_175764_a.
        int radius = func_175764_a(args[4], 1, 128);
        // Example: centre x 100 and radius 20 give columns 80>>4 = 5 to 120>>4 = 7, three columns
        // on this axis.
        int minChunkX = (center.func_177958_n() - radius) >> 4;
        int maxChunkX = (center.func_177958_n() + radius) >> 4;
        int minChunkZ = (center.func_177952_p() - radius) >> 4;
        int maxChunkZ = (center.func_177952_p() + radius) >> 4;
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                sender.func_130014_f_().func_72863_F().func_186025_d(chunkX, chunkZ);
            }
        }
        int found = 0;
        // Only tiles the world already holds in field_147482_g are visited, which is why the
        // columns are loaded first.
        for (TileEntity tile : sender.func_130014_f_().field_147482_g) {
            // The value from func_177951_i is compared with radius times radius in double, e.g.
            // radius 10 against 100.0.
            if (tile instanceof TileInfusionProvider
                    && tile.func_174877_v().func_177951_i(center) <= (double) radius * radius) {
                sender.func_145747_a(new TextComponentString("PROVIDER " + tile.func_174877_v()
                        + " active=" + ((TileInfusionProvider) tile).isActive()));
                found++;
            }
        }
        if (found == 0) {
            throw new CommandException("No Infusion Provider found within " + radius + " blocks of " + center);
        }
        sender.func_145747_a(new TextComponentString(
                "TC6_INFUSION_AUTOCRAFTING_PROVIDER_SCAN_OK count=" + found));
    }

    /**
     * Runs one real batch on a networked assembler. It pushes three catalysts as a processing
     * pattern, ticks 180 times and expects three outputs' worth of items in ME storage, which it
     * then extracts again.
     */
    private static void testAssemblerLive(ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 4) {
            throw new CommandException("Usage: /apwselftest assembler-live <x> <y> <z>");
        }
        BlockPos pos = func_175757_a(sender, args, 1, false);
        TileEntity raw = sender.func_130014_f_().func_175625_s(pos);
        if (!(raw instanceof TileMeThaumicAssembler)) {
            throw new CommandException("No ME Thaumic Assembler at " + pos);
        }
        TileMeThaumicAssembler assembler = (TileMeThaumicAssembler) raw;
        // An inactive proxy would make the storage lookup below fail or leave the assembler unable
        // to reach the network, so this is rejected early with a clearer message.
        if (!assembler.getProxy().isActive()) {
            throw new CommandException("ME Thaumic Assembler is not on an active channel at " + pos);
        }
        CrucibleRecipe recipe = findThaumiumRecipe();
        if (recipe == null) {
            throw new CommandException("Registered iron -> thaumium crucible recipe was not found");
        }

        int batchSize = 3;
        ItemStack catalyst = new ItemStack(Items.field_151042_j, batchSize);
        ItemStack output = recipe.getRecipeOutput().func_77946_l();
        IItemStorageChannel itemChannel = AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class);
        IMEMonitor<IAEItemStack> itemStorage;
        try {
            itemStorage = assembler.getProxy().getStorage().getInventory(itemChannel);
        } catch (GridAccessException e) {
            throw new CommandException("Assembler cannot access ME item storage: " + e.getMessage());
        }
        // Counting before and after measures only what this run adds, whatever the network already
        // held.
        long before = countExact(itemStorage, output);
        Container syntheticContainer = new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer playerIn) {
                return false;
            }
        };
        InventoryCrafting delivered = new InventoryCrafting(syntheticContainer, 4, 4);
        delivered.func_70299_a(0, catalyst.func_77946_l());
        // One delivery carries the whole batch of three, and the pattern's single input is that
        // stack of three.
        boolean accepted = assembler.pushPattern(new SelfTestProcessingPattern(catalyst, output),
                delivered, EnumFacing.NORTH);
        for (int tick = 0; tick < 180; tick++) {
            assembler.func_73660_a();
        }
        long after = countExact(itemStorage, output);
        // The long cast keeps the multiplication in long, e.g. output count 1 times batch 3 gives
        // 3. The >= lets other items of the same type arriving meanwhile still pass.
        long expectedDelta = output.func_190916_E() * (long) batchSize;
        // getCraftsRemaining must be 0, so all three crafts have to finish within the 180 ticks.
        if (!accepted || after < before + expectedDelta || assembler.getCraftsRemaining() != 0) {
            throw new CommandException("Live assembler cycle failed: accepted=" + accepted
                    + " before=" + before + " after=" + after + " expectedDelta=" + expectedDelta
                    + " remaining=" + assembler.getCraftsRemaining()
                    + " status=" + assembler.getStatusTranslationKey());
        }
        // Removes the expected delta from the network, leaving it roughly as before. The
        // extraction result is not checked.
        IAEItemStack cleanup = itemChannel.createStack(output);
        cleanup.setStackSize(expectedDelta);
        itemStorage.extractItems(cleanup, Actionable.MODULATE, new MachineSource(assembler));
        sender.func_145747_a(new TextComponentString(
                "TC6_INFUSION_AUTOCRAFTING_ASSEMBLER_LIVE_OK iron_to_thaumium=true"
                        + " direct_me_essentia=true batch=true output_inserted=true delta="
                        + expectedDelta));
    }

    /**
     * Returns the first crucible recipe, in registry iteration order, whose catalyst accepts one
     * iron and whose output is ItemsTC.ingots with damage 0. It also needs a positive MAGIC
     * amount. Returns null if none matches.
     */
    @Nullable
    private static CrucibleRecipe findThaumiumRecipe() {
        ItemStack iron = new ItemStack(Items.field_151042_j);
        for (IThaumcraftRecipe raw : ThaumcraftApi.getCraftingRecipes().values()) {
            if (!(raw instanceof CrucibleRecipe)) {
                continue;
            }
            CrucibleRecipe recipe = (CrucibleRecipe) raw;
            ItemStack output = recipe.getRecipeOutput();
            if (recipe.catalystMatches(iron) && !output.func_190926_b()
                    && output.func_77973_b() == ItemsTC.ingots && output.func_77960_j() == 0
                    && recipe.getAspects().getAmount(Aspect.MAGIC) > 0) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * Sums the sizes of all entries of the same type as expected. Null entries are skipped and no
     * match gives 0.
     */
    private static long countExact(IMEMonitor<IAEItemStack> storage, ItemStack expected) {
        long total = 0;
        for (IAEItemStack stack : storage.getStorageList()) {
            if (stack != null && stack.isSameType(expected)) {
                total += stack.getStackSize();
            }
        }
        return total;
    }

    /**
     * Scans slots in order and returns true at the first non-empty stack that func_179545_c
     * matches with expected. A null handler or an empty inventory gives false.
     */
    private static boolean containsItem(@Nullable IItemHandler handler, ItemStack expected) {
        if (handler == null) {
            return false;
        }
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stored = handler.getStackInSlot(slot);
            if (!stored.func_190926_b() && ItemStack.func_179545_c(stored, expected)) {
                return true;
            }
        }
        return false;
    }

    private static final class SelfTestInfusionProvider extends TileInfusionProvider {
        private int storedAir;

        private SelfTestInfusionProvider(int storedAir) {
            this.storedAir = storedAir;
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public int containerContains(Aspect aspect) {
            return aspect == Aspect.AIR ? storedAir : 0;
        }

        public boolean doesContainerContainAmount(Aspect aspect, int amount) {
            return aspect == Aspect.AIR && storedAir >= amount;
        }

        /**
         * Refuses other aspects, zero or negative amounts, and requests larger than the stored
         * count, taking nothing. Otherwise it subtracts and returns true, e.g. 2 minus 1 leaves 1.
         */
        @Override
        public boolean takeFromContainer(Aspect aspect, int amount) {
            if (aspect != Aspect.AIR || amount <= 0 || storedAir < amount) {
                return false;
            }
            storedAir -= amount;
            return true;
        }
    }

    /**
     * Fixed processing pattern with one input stack and one output stack. isCraftable and
     * canSubstitute return false, and the condensed arrays are the same one-entry arrays as the
     * plain ones.
     */
    private static final class SelfTestProcessingPattern implements ICraftingPatternDetails {
        private final ItemStack input;
        private final ItemStack output;
        private final IAEItemStack[] inputs;
        private final IAEItemStack[] outputs;
        private int priority;

        /**
         * The stacks are copied so later changes by the caller do not alter the pattern. The AE
         * arrays are built once and the getters return those same arrays.
         */
        private SelfTestProcessingPattern(ItemStack input, ItemStack output) {
            this.input = input.func_77946_l();
            this.output = output.func_77946_l();
            this.inputs = new IAEItemStack[] { AEItemStack.fromItemStack(input) };
            this.outputs = new IAEItemStack[] { AEItemStack.fromItemStack(output) };
        }

        @Override
        public ItemStack getPattern() {
            return new ItemStack(Items.field_151121_aF);
        }

        /**
         * Only slot 0 accepts anything, and only a stack that func_179545_c matches with the
         * input.
         */
        @Override
        public boolean isValidItemForSlot(int slot, ItemStack stack, World world) {
            return slot == 0 && ItemStack.func_179545_c(input, stack);
        }

        @Override
        public boolean isCraftable() {
            return false;
        }

        @Override
        public IAEItemStack[] getInputs() {
            return inputs;
        }

        @Override
        public IAEItemStack[] getCondensedInputs() {
            return inputs;
        }

        @Override
        public IAEItemStack[] getCondensedOutputs() {
            return outputs;
        }

        @Override
        public IAEItemStack[] getOutputs() {
            return outputs;
        }

        @Override
        public boolean canSubstitute() {
            return false;
        }

        /**
         * Hands out a fresh copy each call, so whoever receives it can change it without changing
         * the pattern.
         */
        @Override
        public ItemStack getOutput(InventoryCrafting craftingInv, World world) {
            return output.func_77946_l();
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void setPriority(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Read-only monitor holding one stack, used to show the preference picker what the network
     * "has". Injection returns the input unchanged, extraction returns null, and listeners are
     * ignored.
     */
    private static final class SingleStackMonitor implements IMEMonitor<IAEItemStack> {
        private final IItemStorageChannel channel;
        private final IItemList<IAEItemStack> list;

        private SingleStackMonitor(IItemStorageChannel channel, ItemStack stored) {
            this.channel = channel;
            this.list = channel.createList();
            // If fromItemStack gives null the list stays empty, and the monitor then reports no
            // stock at all.
            IAEItemStack stack = AEItemStack.fromItemStack(stored);
            if (stack != null) {
                list.addStorage(stack.copy().setStackSize(stored.func_190916_E()));
            }
        }

        @Override
        public IItemList<IAEItemStack> getStorageList() {
            return list;
        }

        /**
         * Adds each held stack to the caller's list and returns that same list, not a new one.
         */
        @Override
        public IItemList<IAEItemStack> getAvailableItems(IItemList<IAEItemStack> out) {
            for (IAEItemStack stack : list) {
                out.add(stack);
            }
            return out;
        }

        @Override
        public IAEItemStack injectItems(IAEItemStack input, Actionable type, IActionSource src) {
            return input;
        }

        @Override
        public IAEItemStack extractItems(IAEItemStack request, Actionable mode, IActionSource src) {
            return null;
        }

        @Override
        public IItemStorageChannel getChannel() {
            return channel;
        }

        @Override
        public AccessRestriction getAccess() {
            return AccessRestriction.READ;
        }

        @Override
        public boolean isPrioritized(IAEItemStack input) {
            return false;
        }

        @Override
        public boolean canAccept(IAEItemStack input) {
            return false;
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public boolean validForPass(int pass) {
            return true;
        }

        @Override
        public void addListener(IMEMonitorHandlerReceiver<IAEItemStack> listener, Object verificationToken) {
        }

        @Override
        public void removeListener(IMEMonitorHandlerReceiver<IAEItemStack> listener) {
        }
    }
}
