/*
 * Checks that the class transformers make the Thaumatorium, its top block, both essentia
 * transfusers and the Infusion Provider into AE2 crafting machines and essentia transports. Most
 * tests build blocks in a TestWorld, then run the rest of the flow: push a pattern through
 * ICraftingMachine with the push helper, supply essentia (addEssentia, the ME essentia store or
 * transfusers), tick, and count dropped items or stored essentia. The last two tests drive the
 * /apwselftest command and read its last chat line. JUnit creates a new instance for each test, so
 * each test starts from its own world through the field w.
 */
package dev.zenlezo.appliedthaumaturgy.coremod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.implementations.tiles.ICraftingMachine;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.me.helpers.MachineSource;
import appeng.tile.misc.TileInterface;
import appeng.util.item.AEItemStack;

import com.google.common.io.ByteStreams;

import dev.zenlezo.appliedthaumaturgy.TestWorld;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.FMLLog;
import net.minecraftforge.fml.relauncher.CoreModAgent;

import org.junit.Test;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaTransport;
import thaumcraft.api.blocks.BlocksTC;
import thaumcraft.api.items.ItemsTC;
import thaumcraft.common.tiles.crafting.TileThaumatorium;
import thaumcraft.common.tiles.crafting.TileThaumatoriumTop;
import thaumcraft.common.tiles.essentia.TileEssentiaInput;
import thaumcraft.common.tiles.essentia.TileEssentiaOutput;

import thaumicenergistics.ThaumicEnergistics;
import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.integration.appeng.AEEssentiaStack;
import thaumicenergistics.tile.TileInfusionProvider;

public class CoremodTest {
    /**
     * Origin of every layout; the other blocks are placed at offsets from it.
     */
    private static final BlockPos M = new BlockPos(0, 64, 0);
    private final TestWorld w = new TestWorld();

    /**
     * Places a thaumatorium and returns the tile entity at that position; the cast fails if the
     * placed block has no TileThaumatorium there.
     */
    private TileThaumatorium machine(BlockPos pos) {
        w.place(BlocksTC.thaumatorium, pos);
        return (TileThaumatorium) w.world.func_175625_s(pos);
    }

    /** A processing (or crafting) pattern as AE2 hands it to a machine: only its kind and primary output are read. */
    private static ICraftingPatternDetails pattern(boolean craftable, ItemStack out) {
        // The proxy answers only isCraftable and getPrimaryOutput; every other method returns
        // null, so a machine that called a primitive-returning method would get a
        // NullPointerException from the proxy.
        return (ICraftingPatternDetails) Proxy.newProxyInstance(CoremodTest.class.getClassLoader(),
                new Class<?>[] {ICraftingPatternDetails.class}, (p, m, a) -> m.getName().equals("isCraftable")
                        ? craftable : m.getName().equals("getPrimaryOutput") ? AEItemStack.fromItemStack(out) : null);
    }

    /**
     * A processing (not craftable) pattern whose primary output is one ingot of metadata 0; the
     * tests expect this output from one input item and 5 of each aspect.
     */
    private static ICraftingPatternDetails thaumium() {
        return pattern(false, new ItemStack(ItemsTC.ingots, 1, 0));
    }

    private static ItemStack iron(int n) {
        return new ItemStack(Items.field_151042_j, n);
    }

    /** AE2's interface pushing a pattern's items into the machine beside it. */
    private static boolean push(Object machine, ICraftingPatternDetails details, ItemStack... delivered) {
        // InventoryCrafting needs a Container, and this one only satisfies the constructor; the
        // grid is 3x3, so at most 9 stacks can be delivered.
        InventoryCrafting table = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return false;
            }
        }, 3, 3);
        // Fills slots from 0 in order and leaves the rest empty, so a push with two stacks fills
        // slots 0 and 1.
        for (int i = 0; i < delivered.length; i++) {
            table.func_70299_a(i, delivered[i]);
        }
        // Short-circuit: pushPattern is only reached when acceptsPlans is true, and a refusal from
        // either call gives false.
        return ((ICraftingMachine) machine).acceptsPlans()
                && ((ICraftingMachine) machine).pushPattern(details, table, EnumFacing.SOUTH);
    }

    private static AEEssentiaStack essentia(Aspect aspect, int amount) {
        return AEEssentiaStack.fromEssentiaStack(new EssentiaStack(aspect, amount));
    }

    private void store(Aspect aspect, int amount) {
        // MODULATE commits the insert into the grid's essentia store rather than simulating it.
        w.essentia().injectItems(essentia(aspect, amount), Actionable.MODULATE, new MachineSource(null));
    }

    private long stored(Aspect aspect) {
        // A one-unit stack of the aspect is the lookup key; findPrecise returns the stored stack
        // or null, and null counts as 0 stored.
        AEEssentiaStack found = (AEEssentiaStack) w.essentia().getStorageList().findPrecise(essentia(aspect, 1));
        return found == null ? 0 : found.getStackSize();
    }

    private int dropped(Item item) {
        // Sums stack sizes over every loaded item entity of that item, so two dropped single
        // ingots would count as 2.
        return w.world.loadedEntityList.stream().filter(e -> e instanceof EntityItem && ((EntityItem) e).func_92059_d()
                .func_77973_b() == item).mapToInt(e -> ((EntityItem) e).func_92059_d().func_190916_E()).sum();
    }

    /** Ticks until the machine's slot is down to left (it asks, is given what it asks for, crafts). */
    private void craftFeeding(TileThaumatorium machine, int left) {
        // At most 40 rounds of 5 ticks, so a machine that stalls ends the loop and the assertions
        // after it fail instead of hanging. Each round adds 5 units of whatever aspect the machine
        // currently asks for, as a supplier on the east side would.
        for (int i = 0; i < 40 && machine.func_70301_a(0).func_190916_E() > left; i++) {
            if (machine.currentSuction != null) {
                machine.addEssentia(machine.currentSuction, 5, EnumFacing.EAST);
            }
            w.tick(5);
        }
    }

    private String run(String line) {
        // Returns the last chat line the command sent to the player, which is where its result or
        // error text appears.
        w.server.getCommandManager().executeCommand(w.player, line);
        return TestWorld.last(w.player.chat);
    }

    private static byte[] transform(String name, byte[] bytes) {
        // Each registered transformer gets the previous one's output, with the class name as both
        // its untransformed and transformed name.
        for (IClassTransformer t : CoreModAgent.getTransformers()) {
            bytes = t.transform(name, name, bytes);
        }
        return bytes;
    }

    @Test
    public void transformerGivesTheFiveClassesTheirShapes() throws Exception {
        // The index order matters for the mismatched pairs checked below.
        Class<?>[] targets = {TileInfusionProvider.class, TileThaumatorium.class, TileThaumatoriumTop.class,
            TileEssentiaInput.class, TileEssentiaOutput.class};
        byte[][] raw = new byte[5][];
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                logged.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Collects what transformers log to the FML logger; the finally block removes the handler
        // even when a transform throws.
        FMLLog.log.addHandler(handler);
        try {
            for (int i = 0; i < 5; i++) {
                // Reads the class file from the classpath, then transforms those bytes again here.
                try (InputStream in = targets[i].getResourceAsStream(targets[i].getSimpleName() + ".class")) {
                    raw[i] = ByteStreams.toByteArray(in);
                }
                // The transformed bytes are discarded; this loop only produces the log lines
                // counted next.
                transform(targets[i].getName(), raw[i]);
            }
        } finally {
            FMLLog.log.removeHandler(handler);
        }
        // Five transformations together must log exactly 8 messages, each with the mod's prefix.
        assertEquals(8, logged.size());
        assertTrue(logged.stream().allMatch(line -> line.startsWith("[TC6 Infusion Autocrafting] ")));
        byte[] provider = transform(targets[0].getName(), raw[0]);
        // Transforming the already transformed provider must return the very same array, so a
        // second pass changes nothing.
        assertSame(provider, transform(targets[0].getName(), provider));
        // Each pair is {bytes index, name index}: the top block's bytes under the thaumatorium's
        // name, and the input transfuser's bytes under the output transfuser's name. Each must
        // throw IllegalStateException.
        for (int[] wrong : new int[][] {{2, 1}, {3, 4}}) {
            try {
                transform(targets[wrong[1]].getName(), raw[wrong[0]]);
                fail("shape " + wrong[0] + " taken as " + targets[wrong[1]]);
            } catch (IllegalStateException expected) {
                // a target that is not the shape expected stops loading
            }
        }

        assertTrue((Object) new TileThaumatoriumTop() instanceof ICraftingMachine);
        TileThaumatorium machine = machine(M);
        assertTrue(machine instanceof ICraftingMachine);
        // The provider sits 5 blocks east of the machine and is read back through
        // IEssentiaTransport.
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, M.func_177982_a(5, 0, 0));
        IEssentiaTransport transport = (IEssentiaTransport) w.world.func_175625_s(M.func_177982_a(5, 0, 0));
        // All six faces must connect and accept input; the provider must also output on every
        // face.
        for (EnumFacing side : EnumFacing.values()) {
            assertTrue(machine.isConnectable(side) && machine.canInputFrom(side));
            assertTrue(transport.isConnectable(side) && transport.canInputFrom(side) && transport.canOutputTo(side));
        }
    }

    @Test
    public void processingPatternPushedByAe2IsCraftedAndEjected() {
        TileThaumatorium machine = machine(M);
        // The top block sits directly above the machine. Its push of 2 and the direct push of 1
        // both end in slot 0 of the lower machine, giving 3.
        w.place(BlocksTC.thaumatoriumTop, M.func_177984_a());
        assertTrue(push(w.world.func_175625_s(M.func_177984_a()), thaumium(), iron(2)));
        assertTrue(push(machine, thaumium(), iron(1)));
        assertEquals(3, machine.func_70301_a(0).func_190916_E());
        // 0 right after the push and -1 once the craft has finished.
        assertEquals(0, machine.currentCraft);
        w.tick(5);
        // After 5 ticks the machine asks for one of the pattern's two aspects; the order between
        // them is not fixed here.
        assertTrue(machine.getSuctionType(null) == Aspect.EARTH || machine.getSuctionType(null) == Aspect.MAGIC);
        // Feeding until the slot is down to 2 runs exactly one craft. With no interface beside it,
        // the machine drops the single ingot into the world, and its essentia is empty afterwards.
        craftFeeding(machine, 2);
        assertEquals(1, dropped(ItemsTC.ingots));
        assertEquals(-1, machine.currentCraft);
        assertEquals(0, machine.essentia.visSize());
    }

    @Test
    public void pushesTheMachineCannotTakeAreRefused() {
        TileThaumatorium machine = machine(M);
        // Four refusals in turn: two delivered stacks, a craftable pattern, an input of another
        // item, and an output count of 2. None of them may leave items in slot 0.
        assertFalse(push(machine, thaumium(), iron(1), new ItemStack(Items.field_151045_i)));
        assertFalse(push(machine, pattern(true, new ItemStack(ItemsTC.ingots, 1, 0)), iron(1)));
        assertFalse(push(machine, thaumium(), new ItemStack(Items.field_151121_aF)));
        assertFalse(push(machine, pattern(false, new ItemStack(ItemsTC.ingots, 2, 0)), iron(1)));
        assertTrue(machine.func_70301_a(0).func_190926_b());
        // Stack limit 64 with 60 held: 60+8=68 is refused, 60+4=64 fits, and after that even 1
        // more is refused.
        assertTrue(push(machine, thaumium(), iron(60)));
        assertFalse(push(machine, thaumium(), iron(8)));
        assertTrue(push(machine, thaumium(), iron(4)));
        assertFalse(push(machine, thaumium(), iron(1)));
        assertEquals(64, machine.func_70301_a(0).func_190916_E());
    }

    @Test
    public void returnSealIsInstalledRoutesResultsToTheInterfaceAndDropsOnBreak() {
        TileThaumatorium machine = machine(M);
        // A second machine 5 blocks south is used for the installation with the capability flag
        // set.
        machine(M.func_177982_a(0, 0, 5));
        // The ME interface is placed east of the machine, where the seal routes results.
        w.place(AEApi.instance().definitions().blocks().iface().maybeBlock().get(), M.func_177974_f());
        w.player.setHeldItem(EnumHand.MAIN_HAND, new ItemStack(ModContent.ME_RETURN_SEAL, 3));
        // Neither this unsneaking click on the machine nor the sneaking click on the interface
        // uses a seal; the count stays at 3.
        w.rightClick(M);
        w.player.setSneaking(true);
        w.rightClick(M.func_177974_f());
        assertEquals(3, w.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        // A sneaking click on the machine installs a seal and uses one (3 to 2). A second click
        // reports that one is already installed and uses nothing.
        w.rightClick(M);
        assertEquals(2, w.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        assertEquals("ME Return Seal installed", TestWorld.last(w.player.actionBar));
        w.rightClick(M);
        assertEquals(2, w.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        assertEquals("An ME Return Seal is already installed", TestWorld.last(w.player.actionBar));
        // With this player capability flag set, installing into the second machine leaves the held
        // count at 2.
        w.player.field_71075_bZ.field_75098_d = true;
        w.rightClick(M.func_177982_a(0, 0, 5));
        assertEquals("ME Return Seal installed", TestWorld.last(w.player.actionBar));
        assertEquals(2, w.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());

        TileInterface iface = (TileInterface) (Object) w.world.func_175625_s(M.func_177974_f());
        push(machine, thaumium(), iron(1));
        // The one craft's ingot ends up in interface storage slot 0, and nothing drops.
        craftFeeding(machine, 0);
        assertEquals(1, iface.getInterfaceDuality().getStorage().getStackInSlot(0).func_190916_E());
        assertEquals(0, dropped(ItemsTC.ingots));
        // Harvesting the machine twice must leave exactly one seal item in the world.
        w.player.interactionManager.tryHarvestBlock(M);
        w.player.interactionManager.tryHarvestBlock(M);
        assertEquals(1, dropped(ModContent.ME_RETURN_SEAL));
    }

    @Test
    public void fillPullsOneUnitFromANearbyProviderAndGivesBackWhatIsRefused() {
        TileThaumatorium machine = machine(M);
        // A provider 17 blocks east gives no earth during the first 5 ticks, although the machine
        // already asks for earth.
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, M.func_177982_a(17, 0, 0));
        store(Aspect.EARTH, 20);
        store(Aspect.MAGIC, 20);
        push(machine, thaumium(), iron(1));
        w.tick(5);
        assertSame(Aspect.EARTH, machine.currentSuction);
        assertEquals(0, machine.containerContains(Aspect.EARTH));
        // A second provider at (10, 0, 5). From then on, each fill moves exactly one unit from the
        // ME store (20 to 19).
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, M.func_177982_a(10, 0, 5));
        machine.fill();
        assertEquals(1, machine.containerContains(Aspect.EARTH));
        assertEquals(19, stored(Aspect.EARTH));
        // Eight more fills leave 5 in the machine and 15 in storage, so contained plus stored
        // stays 20. Units the machine does not take go back, and magic stays untouched at 20
        // because only earth is asked for.
        for (int i = 0; i < 8; i++) {
            machine.fill();
        }
        assertEquals(5, machine.containerContains(Aspect.EARTH));
        assertEquals(15, stored(Aspect.EARTH));
        assertEquals(20, stored(Aspect.MAGIC));
    }

    @Test
    public void transfusersFeedANearbyThaumatoriumFromWirelessSources() {
        TileThaumatorium machine = machine(M);
        // An output transfuser 3 east, an input transfuser at (2, 0, 2), and the only provider 18
        // east.
        w.place(BlocksTC.essentiaTransportOutput, M.func_177982_a(3, 0, 0));
        w.place(BlocksTC.essentiaTransportInput, M.func_177982_a(2, 0, 2));
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, M.func_177982_a(18, 0, 0));
        store(Aspect.EARTH, 20);
        store(Aspect.MAGIC, 20);
        push(machine, thaumium(), iron(1));
        w.tick(5);
        assertSame(Aspect.EARTH, machine.currentSuction);
        // Whatever earth arrived during the 5 ticks came out of the ME store, so stored equals 20
        // minus contained.
        int earth = machine.containerContains(Aspect.EARTH);
        assertEquals(20 - earth, stored(Aspect.EARTH));
        ((TileEssentiaOutput) w.world.func_175625_s(M.func_177982_a(3, 0, 0))).fillBuffer();
        assertEquals(earth + 1, machine.containerContains(Aspect.EARTH));
        // Five fillJar calls bring earth to 5 in total, 15 left in storage.
        for (int i = 0; i < 5; i++) {
            ((TileEssentiaInput) w.world.func_175625_s(M.func_177982_a(2, 0, 2))).fillJar();
        }
        assertEquals(5, machine.containerContains(Aspect.EARTH));
        assertEquals(15, stored(Aspect.EARTH));
        // Up to 40 rounds of 5 ticks, waiting for the ingot. Afterwards magic has also fallen by 5
        // to 15, and earth stays at 15.
        for (int i = 0; i < 40 && dropped(ItemsTC.ingots) == 0; i++) {
            w.tick(5);
        }
        assertEquals(1, dropped(ItemsTC.ingots));
        assertEquals(15, stored(Aspect.MAGIC));
        assertEquals(15, stored(Aspect.EARTH));
    }

    @Test
    public void thaumatoriumSmokeSelfTestBuildsAndClearsItsLayout() {
        // After reporting success, the smoke test must leave each of the five listed positions as
        // air with no tile entity.
        assertTrue(run("/apwselftest thaumatorium-smoke 100 64 100")
                .startsWith("TC6_INFUSION_AUTOCRAFTING_THAUMATORIUM_SMOKE_OK processing_pattern=true"));
        for (BlockPos pos : new BlockPos[] {new BlockPos(100, 64, 100), new BlockPos(101, 64, 100),
            new BlockPos(100, 65, 100), new BlockPos(95, 65, 99), new BlockPos(100, 62, 100)}) {
            assertNull(w.world.func_175625_s(pos));
            assertSame(Blocks.field_150350_a, w.world.func_180495_p(pos).func_177230_c());
        }
        // Only two coordinates after the form name gives the usage line.
        assertEquals("Usage: /apwselftest thaumatorium-smoke <x> <y> <z>", run("/apwselftest thaumatorium-smoke 1 2"));
    }

    @Test
    public void otherSelfTestFormsAnswerOnTheirWorldsAndRefuseWrongOnes() {
        BlockPos p = new BlockPos(20, 64, 20);
        // The provider at (20, 64, 20) has an output transfuser directly above it, which the
        // source check reads through side "up".
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, p);
        w.place(BlocksTC.essentiaTransportOutput, p.func_177984_a());
        // With no air stored, the live check still succeeds and reports remaining=0. An aspect
        // name that does not resolve ("x") gives the error line.
        assertEquals("TC6_INFUSION_AUTOCRAFTING_PROVIDER_LIVE_OK aspect=aer native_extract=true creative=false remaining=0",
                run("/apwselftest provider-live 20 64 20 aer"));
        assertEquals("Expected a live Infusion Provider and a valid aspect", run("/apwselftest provider-live 20 64 20 x"));
        // Once 3 air is stored, the up side reports air as its source. Asking for terra reports
        // the mismatch with the aspect actually found.
        store(Aspect.AIR, 3);
        assertEquals("TC6_INFUSION_AUTOCRAFTING_SOURCE_OK side=up aspect=aer",
                run("/apwselftest provider-source 20 64 20 up aer"));
        assertEquals("Emptying transfuser source discovery failed: expected terra, got aer",
                run("/apwselftest provider-source 20 64 20 up terra"));
        // From the origin, a radius of 40 finds the one provider at (20, 64, 20), and a radius of
        // 10 finds none.
        assertEquals("TC6_INFUSION_AUTOCRAFTING_PROVIDER_SCAN_OK count=1", run("/apwselftest provider-scan 0 64 0 40"));
        assertTrue(run("/apwselftest provider-scan 0 64 0 10").startsWith("No Infusion Provider found within 10"));
        w.place(BlocksTC.essentiaTransportInput, new BlockPos(0, 70, 0));
        // A machine already holding 5 items and one pending recipe entry. The route check below
        // must leave the slot and all three recipe lists exactly as they were.
        TileThaumatorium held = machine(new BlockPos(0, 70, 3));
        held.func_70299_a(0, iron(5));
        held.recipeHash.add(7);
        held.recipeEssentia.add(new AspectList().add(Aspect.EARTH, 1));
        held.recipePlayer.add("Player");
        assertEquals("TC6_INFUSION_AUTOCRAFTING_THAUMATORIUM_OK requested=aer ae2_machine=true processing_pattern=true",
                run("/apwselftest thaumatorium-route 0 70 0 0 70 3 south aer"));
        assertEquals(5, held.func_70301_a(0).func_190916_E());
        assertEquals("[7] 1 [Player]", held.recipeHash + " " + held.recipeEssentia.size() + " " + held.recipePlayer);
        // The route check must not leave its temporary processing recipe registered.
        assertFalse(ThaumcraftApi.getCraftingRecipes().containsKey(
                new ResourceLocation("appliedthaumaturgy", "selftest_thaumatorium_processing_batch")));
        // Using north instead of south finds no destination transfuser, reported as null.
        assertEquals("Filling transfuser destination discovery failed: expected aer, got null",
                run("/apwselftest thaumatorium-route 0 70 0 0 70 3 north aer"));
        // While the grid is powered, the provider check fails. After the grid is unpowered, it
        // passes with all 6 sides. A position with no provider names that position.
        assertEquals("Disconnected Infusion Provider transport safety check failed", run("/apwselftest provider 20 64 20"));
        w.grid().setPowered(false);
        assertEquals("TC6_INFUSION_AUTOCRAFTING_PROVIDER_OK interface=IEssentiaTransport sides=6 safe_without_grid=true",
                run("/apwselftest provider 20 64 20"));
        assertEquals("No Thaumic Energistics Infusion Provider at BlockPos{x=20, y=65, z=20}",
                run("/apwselftest provider 20 65 20"));
    }
}
