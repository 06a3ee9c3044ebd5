/*
 * Builds an infusion altar with the mod's matrix bridge and an AE network in a fresh TestWorld. It
 * checks that AE crafting jobs for a diamond run through the Thaumcraft infusion matrix. rig()
 * must run first in each test. Tests stock ingredients, submit a job on the first crafting CPU and
 * tick until a bridge state is reached. They then inspect pedestals, storage, chat and the bridge
 * state through arranging, infusing, delivering, error and idle.
 */
package dev.zenlezo.appliedthaumaturgy.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.core.AppEng;
import appeng.me.storage.MEMonitor;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.tile.misc.TileInterface;
import appeng.util.item.AEItemStack;

import dev.zenlezo.appliedthaumaturgy.TestWorld;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge.BridgeState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import org.junit.Test;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.blocks.BlocksTC;
import thaumcraft.api.capabilities.ThaumcraftCapabilities;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.common.tiles.crafting.TilePedestal;
import thaumicenergistics.ThaumicEnergistics;
import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.integration.appeng.AEEssentiaStack;

public class MatrixBridgeTest {
    /**
     * M is where the infusion matrix goes and C the central pedestal. B, two blocks above M, is
     * reported by the surveyor as 0, 68, 0.
     */
    static final BlockPos M = new BlockPos(0, 66, 0), C = M.func_177979_c(2), B = M.func_177982_a(0, 2, 0),
            IFACE = new BlockPos(6, 64, 6), PROV = new BlockPos(4, 66, 0);
    /**
     * Offsets from C for the eight ring pedestals: four at distance 3 along the axes and four at
     * (±2, ±2).
     */
    static final int[][] RING = {{3, 0}, {-3, 0}, {0, 3}, {0, -3}, {2, 2}, {2, -2}, {-2, 2}, {-2, -2}};
    /**
     * Both fields are set only by rig().
     */
    TestWorld t;
    TileMatrixBridge bridge;

    static {
        // Registered once per class load. The diamond recipe needs research BRIDGETEST at stage 2,
        // which rig() grants, plus 4 AIR. It takes iron in the centre and paper and emerald on the
        // ring.
        ThaumcraftApi.addInfusionCraftingRecipe(new ResourceLocation("test", "diamond"), new InfusionRecipe("BRIDGETEST@2",
                new ItemStack(Items.field_151045_i), 1, new AspectList().add(Aspect.AIR, 4),
                new ItemStack(Items.field_151042_j), new Object[] {new ItemStack(Items.field_151121_aF), new ItemStack(Items.field_151166_bC)}));
        ItemStack[] papers = new ItemStack[9];
        // Arrays.fill puts the same ItemStack object in all nine entries.
        Arrays.fill(papers, new ItemStack(Items.field_151121_aF));
        // The "boots" recipe has no research and no aspects: an emerald in the centre and nine
        // paper on the ring.
        ThaumcraftApi.addInfusionCraftingRecipe(new ResourceLocation("test", "boots"), new InfusionRecipe("",
                new ItemStack(Items.field_151175_af), 1, new AspectList(), new ItemStack(Items.field_151166_bC), papers));
    }

    void rig() {
        t = new TestWorld();
        ThaumcraftCapabilities.getKnowledge(t.player).addResearch("BRIDGETEST");
        ThaumcraftCapabilities.getKnowledge(t.player).setResearchStage("BRIDGETEST", 2);
        t.place(BlocksTC.infusionMatrix, M);
        t.place(BlocksTC.pedestalArcane, C);
        for (int i = 0; i < RING.length; i++) {
            t.place(BlocksTC.pedestalArcane, ped(i));
        }
        t.place(ModContent.MATRIX_BRIDGE, B);
        t.place(AppEng.INTERFACE, IFACE);
        t.place(ThaumicEnergistics.INFUSION_PROVIDER, PROV);
        bridge = (TileMatrixBridge) t.world.func_175625_s(B);
        // Loads a diamond pattern built by the bridge into interface slot 0.
        iface().getInterfaceDuality().getPatterns().insertItem(0, pattern(), false);
    }

    static BlockPos ped(int i) {
        return C.func_177982_a(RING[i][0], 0, RING[i][1]);
    }

    TilePedestal pedestal(BlockPos pos) {
        return (TilePedestal) t.world.func_175625_s(pos);
    }

    ItemStack pattern() {
        // 17 draft slots, where slot 0 is the central item and later slots are ring components.
        // Here iron is in the centre and paper and emerald are in slots 1 and 2.
        List<ItemStack> draft = new ArrayList<>(Collections.nCopies(17, ItemStack.field_190927_a));
        draft.set(0, new ItemStack(Items.field_151042_j));
        draft.set(1, new ItemStack(Items.field_151121_aF));
        draft.set(2, new ItemStack(Items.field_151166_bC));
        ItemStack stack = new ItemStack(ModContent.INFUSION_PATTERN);
        bridge.buildPattern(t.player, draft).getData().writeToStack(stack);
        return stack;
    }

    /**
     * One diamond's worth: one each of iron, paper and emerald plus 4 AIR.
     */
    void stock() {
        for (Item item : new Item[] {Items.field_151042_j, Items.field_151121_aF, Items.field_151166_bC}) {
            t.items().injectItems(AEItemStack.fromItemStack(new ItemStack(item)), Actionable.MODULATE, Optional::empty);
        }
        t.essentia().injectItems(AEEssentiaStack.fromEssentiaStack(new EssentiaStack(Aspect.AIR, 4)), Actionable.MODULATE, Optional::empty);
    }

    long stored(Item item) {
        IAEItemStack s = t.items().getStorageList().findPrecise(AEItemStack.fromItemStack(new ItemStack(item)));
        return s == null ? 0 : s.getStackSize();
    }

    CraftingCPUCluster cpu() {
        return (CraftingCPUCluster) t.grid().getCache(ICraftingGrid.class).getCpus().iterator().next();
    }

    boolean order() {
        return cpu().submitJob(AEItemStack.fromItemStack(DIAMOND));
    }

    void tickUntil(BooleanSupplier done) {
        // The condition is checked before each tick, so the loop stops as soon as it holds. After
        // 400 ticks the assertion fails instead.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            t.tick(1);
        }
        assertTrue(done.getAsBoolean());
    }

    static final ItemStack DIAMOND = new ItemStack(Items.field_151045_i);

    List<ICraftingPatternDetails> options(ItemStack out) {
        // The patterns the grid offers for out, in the order the crafting cache returns them.
        return new ArrayList<>(t.grid().getCache(ICraftingGrid.class).getCraftingFor(AEItemStack.fromItemStack(out), null, 0, t.world));
    }

    @Test
    public void craftsThroughTheMatrix() {
        rig();
        t.player.setHeldItem(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        t.rightClick(B);
        // An empty-handed right-click reports the eight ring pedestals and shows that the placer
        // became owner.
        assertEquals("Matrix Bridge ready: 8 pedestals found", TestWorld.last(t.player.actionBar));
        assertEquals(t.player.func_110124_au(), bridge.getProxy().getOwner());
        // Emerald in the centre, paper in slots 1 to 9 and slots 10 to 16 emptied: this matches
        // the boots recipe.
        List<ItemStack> draft = new ArrayList<>(Collections.nCopies(17, new ItemStack(Items.field_151121_aF)));
        draft.set(0, new ItemStack(Items.field_151166_bC));
        Collections.fill(draft.subList(10, 17), ItemStack.field_190927_a);
        ItemStack nine = new ItemStack(ModContent.INFUSION_PATTERN);
        bridge.buildPattern(t.player, draft).getData().writeToStack(nine);
        iface().getInterfaceDuality().getPatterns().insertItem(1, nine, false);
        iface().getInterfaceDuality().getPatterns().insertItem(2, pattern(), false);
        // Interface slots 0 and 2 hold diamond patterns; priorities are listed in the order
        // options returns.
        assertEquals(Arrays.asList(1_000_000, 999_997), priorities(DIAMOND));
        assertEquals(Arrays.asList(999_999, 999_998), priorities(new ItemStack(Items.field_151175_af)));

        stock();
        assertTrue(order());
        assertEquals(BridgeState.ARRANGING, bridge.getBridgeState());
        // Accepting the job takes all three ingredients out of storage at once.
        assertEquals(0, stored(Items.field_151042_j) + stored(Items.field_151121_aF) + stored(Items.field_151166_bC));
        // Progress 2 means the central iron and one ring item are placed.
        tickUntil(() -> bridge.getArrangementProgress() == 2);
        assertEquals(Items.field_151042_j, pedestal(C).func_70301_a(0).func_77973_b());
        assertEquals(1, ring().size());
        // The bridge is rebuilt from its own NBT mid-arrangement and put back in the world. The
        // rest of the test runs on the reloaded tile.
        TileEntity loaded = TileEntity.func_190200_a(t.world, bridge.func_189515_b(new NBTTagCompound()));
        t.world.func_175690_a(B, loaded);
        bridge = (TileMatrixBridge) loaded;
        assertEquals(BridgeState.ARRANGING, bridge.getBridgeState());
        tickUntil(() -> bridge.getBridgeState() == BridgeState.INFUSING);
        assertEquals(2, ring().size());
        tickUntil(() -> bridge.getBridgeState() == BridgeState.IDLE);
        // The diamond is stored, the CPU is free, the pedestals are empty and the 4 AIR are used.
        assertEquals(1, stored(Items.field_151045_i));
        assertFalse(cpu().isBusy());
        assertTrue(pedestal(C).func_70301_a(0).func_190926_b() && ring().isEmpty());
        assertEquals(0, stored(Items.field_151042_j) + stored(Items.field_151121_aF) + stored(Items.field_151166_bC));
        assertTrue(t.essentia().getStorageList().isEmpty());
    }

    void refused(String error, ItemStack... inputs) {
        InventoryCrafting table = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return false;
            }
        }, 3, 3);
        // Inputs fill table slots from 0. The push uses the first diamond option, and a refusal
        // must leave the ERROR state with the key and the bridge not busy.
        for (int i = 0; i < inputs.length; i++) {
            table.func_70299_a(i, inputs[i]);
        }
        assertFalse(bridge.pushPattern(options(DIAMOND).get(0), table));
        assertEquals(BridgeState.ERROR, bridge.getBridgeState());
        assertEquals("gui.appliedthaumaturgy.error." + error, bridge.getErrorKey());
        assertFalse(bridge.isBusy());
    }

    @Test
    public void refusesJobsItCannotRun() {
        rig();
        ItemStack iron = new ItemStack(Items.field_151042_j), paper = new ItemStack(Items.field_151121_aF),
                emerald = new ItemStack(Items.field_151166_bC);
        // With the matrix removed, the bridge finds no pedestals.
        t.world.func_175698_g(M);
        t.player.setHeldItem(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        t.rightClick(B);
        assertEquals("Matrix Bridge ready: 0 pedestals found", TestWorld.last(t.player.actionBar));
        refused("matrix_unavailable", iron, paper, emerald);
        t.place(BlocksTC.infusionMatrix, M);
        // Paper in place of emerald, or emerald missing, is refused as input_mismatch.
        refused("input_mismatch", iron, paper, paper);
        refused("input_mismatch", iron, paper);
        // A diamond on the central pedestal causes central_occupied. The following right-click
        // reports it in chat. acknowledge returns to IDLE and leaves the diamond in place.
        pedestal(C).func_70299_a(0, new ItemStack(Items.field_151045_i));
        refused("central_occupied", iron, paper, emerald);
        t.player.setHeldItem(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        t.rightClick(B);
        assertEquals("Matrix Bridge: The central pedestal is occupied", TestWorld.last(t.player.chat));
        bridge.acknowledge(t.player);
        assertEquals(BridgeState.IDLE, bridge.getBridgeState());
        assertEquals(Items.field_151045_i, pedestal(C).func_70301_a(0).func_77973_b());
        pedestal(C).func_70299_a(0, ItemStack.field_190927_a);
        // Rings 1 to 7 hold diamonds, leaving one free pedestal for two components.
        for (int i = 1; i < 8; i++) {
            pedestal(ped(i)).func_70299_a(0, new ItemStack(Items.field_151045_i));
        }
        refused("pedestals_occupied", iron, paper, emerald);
        // Removing those seven pedestals leaves one, which is refused as not_enough_pedestals.
        for (int i = 1; i < 8; i++) {
            t.world.func_175698_g(ped(i));
        }
        refused("not_enough_pedestals", iron, paper, emerald);
        // Refused pushes never moved anything onto the pedestals.
        assertTrue(pedestal(C).func_70301_a(0).func_190926_b() && ring().isEmpty());
        stock();
        assertTrue(order());
        // With one pedestal the CPU stays busy after 20 ticks, and all 3 ingredients remain in
        // storage.
        t.tick(20);
        assertTrue(cpu().isBusy());
        assertEquals(3, stored(Items.field_151042_j) + stored(Items.field_151121_aF) + stored(Items.field_151166_bC));
    }

    BlockPos holding(Item item) {
        for (int i = 0; i < RING.length; i++) {
            if (pedestal(ped(i)).func_70301_a(0).func_77973_b() == item) {
                return ped(i);
            }
        }
        // Fails with the item when no ring pedestal holds it.
        throw new AssertionError(item);
    }

    @Test
    public void lostIngredientCancelsAndRecovers() {
        rig();
        stock();
        assertTrue(order());
        tickUntil(() -> bridge.getBridgeState() == BridgeState.INFUSING);
        // Clearing the paper mid-infusion cancels the job and frees the CPU. Iron and emerald go
        // back to storage, 2 items, while the paper is lost.
        pedestal(holding(Items.field_151121_aF)).func_70299_a(0, ItemStack.field_190927_a);
        t.tick(1);
        assertEquals("Infusion cancelled: Paper was lost", TestWorld.last(t.player.chat));
        assertFalse(cpu().isBusy());
        tickUntil(() -> bridge.getBridgeState() == BridgeState.IDLE);
        assertEquals(2, stored(Items.field_151042_j) + stored(Items.field_151166_bC));
        assertTrue(pedestal(C).func_70301_a(0).func_190926_b() && ring().isEmpty());

        // Only paper is restocked, since iron and emerald came back.
        t.items().injectItems(AEItemStack.fromItemStack(new ItemStack(Items.field_151121_aF)), Actionable.MODULATE, Optional::empty);
        assertTrue(order());
        ((MEMonitor<?>) t.items()).setCapacity(1);
        tickUntil(() -> bridge.getArrangementProgress() == 2);
        // Removing the matrix after two items are arranged cancels the job. The bridge stays
        // DELIVERING, holding what storage could not take.
        t.world.func_175698_g(M);
        t.tick(5);
        assertEquals("Infusion cancelled: matrix problem", TestWorld.last(t.player.chat));
        assertEquals(BridgeState.DELIVERING, bridge.getBridgeState());
        assertFalse(cpu().isBusy());
        assertTrue(pedestal(C).func_70301_a(0).func_190926_b() && ring().isEmpty());
        t.tick(20);
        // Breaking the bridge drops the 2 items it held; with 1 in storage, all 3 ingredients are
        // accounted for.
        t.player.interactionManager.tryHarvestBlock(B);
        long drops = t.world.loadedEntityList.stream().filter(e -> e instanceof EntityItem).count();
        assertEquals(2, drops);
        assertEquals(1, stored(Items.field_151042_j) + stored(Items.field_151121_aF) + stored(Items.field_151166_bC));
    }

    @Test
    public void fullStorageKeepsTheResultBufferedUntilThereIsRoom() {
        rig();
        stock();
        assertTrue(order());
        ((MEMonitor<?>) t.items()).setCapacity(0);
        tickUntil(() -> bridge.getBridgeState() == BridgeState.DELIVERING);
        int told = t.player.chat.size();
        t.tick(40);
        assertEquals(told, t.player.chat.size());
        assertEquals(BridgeState.DELIVERING, bridge.getBridgeState());
        assertEquals("", bridge.getErrorKey());
        assertTrue(cpu().isBusy());
        ((MEMonitor<?>) t.items()).setCapacity(-1);
        tickUntil(() -> bridge.getBridgeState() == BridgeState.IDLE);
        assertEquals(1, stored(Items.field_151045_i));
        assertFalse(cpu().isBusy());
    }

    @Test
    public void emptiedPedestalIsRefilledFromStorage() {
        rig();
        stock();
        assertTrue(order());
        // A second emerald in storage lets the bridge refill a cleared pedestal.
        t.items().injectItems(AEItemStack.fromItemStack(new ItemStack(Items.field_151166_bC)), Actionable.MODULATE, Optional::empty);
        tickUntil(() -> bridge.getBridgeState() == BridgeState.INFUSING);
        BlockPos emptied = holding(Items.field_151166_bC);
        pedestal(emptied).func_70299_a(0, ItemStack.field_190927_a);
        t.tick(1);
        assertEquals("Matrix Bridge replaced a missing Emerald", TestWorld.last(t.player.chat));
        assertEquals(Items.field_151166_bC, pedestal(emptied).func_70301_a(0).func_77973_b());
        // The refill takes that emerald, leaving 0, and the craft still finishes.
        assertEquals(0, stored(Items.field_151166_bC));
        tickUntil(() -> bridge.getBridgeState() == BridgeState.IDLE);
        assertEquals(1, stored(Items.field_151045_i));
    }

    List<String> survey(BlockPos pos, EnumActionResult result) {
        // Asserts the click result and returns only the chat lines this click added.
        int before = t.player.chat.size();
        assertEquals(result, t.rightClick(pos));
        List<String> lines = new ArrayList<>();
        t.player.chat.subList(before, t.player.chat.size()).forEach(c -> lines.add(c.func_150260_c()));
        return lines;
    }

    @Test
    public void surveyorReadsTheBridge() {
        rig();
        stock();
        assertTrue(order());
        tickUntil(() -> bridge.getArrangementProgress() == 1);
        t.player.setHeldItem(EnumHand.MAIN_HAND, new ItemStack(ModContent.RESONANCE_SURVEYOR));
        t.player.setSneaking(true);
        // "arranged 1 of 3" counts the central item plus two components.
        assertEquals(Arrays.asList("Matrix Bridge at 0, 68, 0", "State: Arranging, network ONLINE, pedestals: 8",
                "Essentia left: 0, arranged 1 of 3"), survey(B, EnumActionResult.SUCCESS));
        // One survey raises the surveyor's damage to 1.
        assertEquals(1, t.player.func_184586_b(EnumHand.MAIN_HAND).func_77952_i());
        t.grid().setPowered(false);
        // After setting field_75098_d, a survey reports OFFLINE and leaves the damage at 1.
        t.player.field_71075_bZ.field_75098_d = true;
        assertEquals("State: Arranging, network OFFLINE, pedestals: 8", survey(B, EnumActionResult.SUCCESS).get(1));
        assertEquals(1, t.player.func_184586_b(EnumHand.MAIN_HAND).func_77952_i());
        // On a pedestal the surveyor passes and prints nothing.
        assertEquals(Collections.emptyList(), survey(C, EnumActionResult.PASS));
    }

    List<Integer> priorities(ItemStack out) {
        List<Integer> result = new ArrayList<>();
        for (ICraftingPatternDetails d : options(out)) {
            result.add(d.getPriority());
        }
        return result;
    }

    TileInterface iface() {
        return (TileInterface) t.world.func_175625_s(IFACE);
    }

    List<ItemStack> ring() {
        List<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < RING.length; i++) {
            // Positions whose pedestal was removed are skipped, as are empty pedestals.
            if (t.world.func_175625_s(ped(i)) instanceof TilePedestal && !pedestal(ped(i)).func_70301_a(0).func_190926_b()) {
                result.add(pedestal(ped(i)).func_70301_a(0));
            }
        }
        return result;
    }
}
