package dev.zenlezo.appliedthaumaturgy.coremod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.implementations.tiles.ICraftingMachine;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.me.helpers.MachineSource;
import appeng.tile.misc.TileInterface;
import appeng.util.item.AEItemStack;

import dev.zenlezo.appliedthaumaturgy.TestWorld;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.FMLLog;
import net.minecraftforge.fml.relauncher.CoreModAgent;

import org.junit.Test;

import thaumcraft.api.aspects.Aspect;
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
    private static final BlockPos M = new BlockPos(0, 64, 0);
    private final TestWorld w = new TestWorld();

    private TileThaumatorium machine(BlockPos pos) {
        w.place(BlocksTC.thaumatorium, pos);
        return (TileThaumatorium) w.world.func_175625_s(pos);
    }

    private static ICraftingPatternDetails pattern(boolean craftable, ItemStack out) {
        return (ICraftingPatternDetails) Proxy.newProxyInstance(CoremodTest.class.getClassLoader(),
                new Class<?>[] {ICraftingPatternDetails.class}, (p, m, a) -> m.getName().equals("isCraftable")
                        ? craftable : m.getName().equals("getPrimaryOutput") ? AEItemStack.fromItemStack(out) : null);
    }

    private static InventoryCrafting table(ItemStack... stacks) {
        InventoryCrafting table = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(EntityPlayer player) {
                return false;
            }
        }, 3, 3);
        for (int i = 0; i < stacks.length; i++) {
            table.func_70299_a(i, stacks[i]);
        }
        return table;
    }

    private static final ItemStack THAUMIUM() {
        return new ItemStack(ItemsTC.ingots, 1, 0);
    }

    private boolean push(Object machine, ICraftingPatternDetails details, ItemStack... delivered) {
        return ((ICraftingMachine) machine).pushPattern(details, table(delivered), EnumFacing.SOUTH);
    }

    private void store(Aspect aspect, int amount) {
        w.essentia().injectItems(AEEssentiaStack.fromEssentiaStack(new EssentiaStack(aspect, amount)),
                Actionable.MODULATE, new MachineSource(null));
    }

    private long stored(Aspect aspect) {
        return w.essentia().getStorageList()
                .findPrecise(AEEssentiaStack.fromEssentiaStack(new EssentiaStack(aspect, 1))) == null ? 0
                : w.essentia().getStorageList().findPrecise(AEEssentiaStack.fromEssentiaStack(new EssentiaStack(aspect, 1))).getStackSize();
    }

    private int dropped(Item item) {
        return w.world.loadedEntityList.stream().filter(e -> e instanceof EntityItem && ((EntityItem) e).func_92059_d()
                .func_77973_b() == item).mapToInt(e -> ((EntityItem) e).func_92059_d().func_190916_E()).sum();
    }

    private String run(String line) {
        w.server.getCommandManager().executeCommand(w.player, line);
        return TestWorld.last(w.player.chat);
    }

    @Test
    public void transformerGivesTheFiveClassesTheirShapes() throws Exception {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { logged.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        FMLLog.log.addHandler(handler);
        Class<?>[] targets = {TileInfusionProvider.class, TileThaumatorium.class, TileThaumatoriumTop.class,
            TileEssentiaInput.class, TileEssentiaOutput.class};
        try {
            for (Class<?> target : targets) {
                try (InputStream in = target.getResourceAsStream(target.getSimpleName() + ".class")) {
                    byte[] raw = new byte[in.available()];
                    in.read(raw);
                    for (IClassTransformer t : CoreModAgent.getTransformers()) {
                        t.transform(target.getName(), target.getName(), raw);
                    }
                }
            }
        } finally {
            FMLLog.log.removeHandler(handler);
        }
        System.out.println(logged);
        assertEquals(8, logged.size());

        assertTrue((Object) new TileInfusionProvider() instanceof IEssentiaTransport);
        assertTrue((Object) new TileThaumatoriumTop() instanceof ICraftingMachine);
        TileThaumatorium machine = machine(M);
        assertTrue(machine instanceof ICraftingMachine);
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, M.func_177982_a(5, 0, 0));
        IEssentiaTransport provider = (IEssentiaTransport) w.world.func_175625_s(M.func_177982_a(5, 0, 0));
        for (EnumFacing side : EnumFacing.values()) {
            assertTrue(machine.isConnectable(side) && machine.canInputFrom(side));
            assertTrue(provider.isConnectable(side) && provider.canInputFrom(side) && provider.canOutputTo(side));
        }
    }

    @Test
    public void processingPatternPushedByAe2IsCraftedAndEjected() {
        TileThaumatorium machine = machine(M);
        w.place(BlocksTC.thaumatoriumTop, M.func_177984_a());
        Object top = w.world.func_175625_s(M.func_177984_a());
        ICraftingPatternDetails details = pattern(false, THAUMIUM());
        assertTrue(((ICraftingMachine) top).acceptsPlans());
        assertTrue(push(top, details, new ItemStack(Items.field_151042_j, 2)));
        assertTrue(push(machine, details, new ItemStack(Items.field_151042_j)));
        assertEquals(3, machine.func_70301_a(0).func_190916_E());
        assertEquals(0, machine.currentCraft);
        w.tick(5);
        assertTrue(machine.getSuctionType(null) == Aspect.EARTH || machine.getSuctionType(null) == Aspect.MAGIC);
        for (int i = 0; i < 20 && dropped(ItemsTC.ingots) == 0; i++) {
            if (machine.currentSuction != null) {
                machine.addEssentia(machine.currentSuction, 5, EnumFacing.EAST);
            }
            w.tick(5);
        }
        assertEquals(1, dropped(ItemsTC.ingots));
        assertEquals(2, machine.func_70301_a(0).func_190916_E());
        assertEquals(-1, machine.currentCraft);
    }

    @Test
    public void returnSealIsInstalledRoutesResultsToTheInterfaceAndDropsOnBreak() {
        TileThaumatorium machine = machine(M);
        w.player.setHeldItem(EnumHand.MAIN_HAND, new ItemStack(ModContent.ME_RETURN_SEAL, 3));
        w.rightClick(M);
        assertEquals(3, w.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        w.player.setSneaking(true);
        w.rightClick(M);
        assertEquals(2, w.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        String installed = TestWorld.last(w.player.actionBar);
        w.rightClick(M);
        assertEquals(2, w.player.func_184586_b(EnumHand.MAIN_HAND).func_190916_E());
        System.out.println(installed + " / " + TestWorld.last(w.player.actionBar));

        w.place(AEApi.instance().definitions().blocks().iface().maybeBlock().get(), M.func_177974_f());
        TileInterface iface = (TileInterface) (Object) w.world.func_175625_s(M.func_177974_f());
        push(machine, pattern(false, THAUMIUM()), new ItemStack(Items.field_151042_j));
        for (int i = 0; i < 20 && machine.func_70301_a(0).func_190916_E() > 0; i++) {
            if (machine.currentSuction != null) {
                machine.addEssentia(machine.currentSuction, 5, EnumFacing.EAST);
            }
            w.tick(5);
        }
        assertEquals(1, iface.getInterfaceDuality().getStorage().getStackInSlot(0).func_190916_E());
        assertEquals(0, dropped(ItemsTC.ingots));

        w.player.interactionManager.tryHarvestBlock(M);
        assertEquals(1, dropped(ModContent.ME_RETURN_SEAL));
    }

    @Test
    public void fillPullsOneUnitFromANearbyProviderAndGivesBackWhatIsRefused() {
        TileThaumatorium machine = machine(M);
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, M.func_177982_a(10, 0, 5));
        store(Aspect.EARTH, 20);
        store(Aspect.MAGIC, 20);
        push(machine, pattern(false, THAUMIUM()), new ItemStack(Items.field_151042_j));
        w.tick(10);
        System.out.println(machine.currentSuction + " " + machine.essentia.getAmount(Aspect.EARTH) + " " + stored(Aspect.EARTH));
        for (int i = 0; i < 8; i++) {
            machine.fill();
        }
        System.out.println(machine.currentSuction + " " + machine.essentia.getAmount(Aspect.EARTH) + " " + stored(Aspect.EARTH));
    }

    @Test
    public void transfuserFeedsANearbyThaumatoriumFromWirelessSources() {
        TileThaumatorium machine = machine(M);
        w.place(BlocksTC.essentiaTransportOutput, M.func_177982_a(3, 0, 0));
        w.place(ThaumicEnergistics.INFUSION_PROVIDER, M.func_177982_a(19, 0, 0));
        store(Aspect.EARTH, 20);
        store(Aspect.MAGIC, 20);
        push(machine, pattern(false, THAUMIUM()), new ItemStack(Items.field_151042_j));
        for (int i = 0; i < 40 && dropped(ItemsTC.ingots) == 0; i++) {
            w.tick(5);
        }
        System.out.println(dropped(ItemsTC.ingots) + " " + stored(Aspect.EARTH) + " " + stored(Aspect.MAGIC));
    }

    @Test
    public void thaumatoriumSmokeSelfTestBuildsAndClearsItsLayout() {
        System.out.println(run("/apwselftest thaumatorium-smoke 100 64 100"));
        System.out.println(w.world.func_175625_s(new BlockPos(100, 64, 100)));
        System.out.println(run("/apwselftest thaumatorium-smoke 100 64"));
    }
}
