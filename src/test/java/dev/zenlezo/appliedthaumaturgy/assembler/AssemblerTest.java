/*
 * Drives an ME thaumic assembler placed at POS in a fresh TestWorld. It goes through the
 * assembler's GUI, its network start message, pattern pushes, ticking, NBT round trips and
 * breaking. The tests check crafts left, stored items, stored essentia and the status line that a
 * sneak right-click reports. Recipes registered under the assemblertest domain are removed after
 * each test. Fake patterns come from a dynamic proxy, and GUI input uses clicks relative to a
 * centred 232x218 panel.
 */
package dev.zenlezo.appliedthaumaturgy.assembler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.me.storage.MEMonitor;
import appeng.util.item.AEItemStack;

import dev.zenlezo.appliedthaumaturgy.TestWorld;
import dev.zenlezo.appliedthaumaturgy.client.gui.GuiMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.container.ContainerMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.network.MessageAssemblerAction;
import dev.zenlezo.appliedthaumaturgy.common.network.NetworkHandler;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import org.junit.After;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.capabilities.ThaumcraftCapabilities;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.items.ItemsTC;

import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.integration.appeng.AEEssentiaStack;

public class AssemblerTest {
    /**
     * Every helper that clicks, reads status or pushes acts on this position, so the block must be
     * placed here first.
     */
    static final BlockPos POS = new BlockPos(1, 0, 0);
    /**
     * Action-bar text expected whenever a start request sent over the network is refused.
     */
    static final String FAILED = "The assembler could not start that craft";
    /**
     * JUnit 4 creates a new instance for each test method, so every test gets its own server and
     * world.
     */
    final TestWorld w = new TestWorld();
    final Minecraft mc = Minecraft.func_71410_x();
    final TileMeThaumicAssembler tile;

    public AssemblerTest() {
        w.place(ModContent.ME_THAUMIC_ASSEMBLER, POS);
        // Emptying the hand after placing makes later right-clicks at POS use an empty hand.
        w.player.setHeldItem(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        tile = (TileMeThaumicAssembler) w.world.func_175625_s(POS);
        // Granting METALLURGY lets recipes gated on it, such as the odd-numbered papers, count as
        // known.
        ThaumcraftCapabilities.getKnowledge(w.player).addResearch("METALLURGY");
    }

    @After
    public void forgetTestRecipes() {
        // Closing the screen and removing the assemblertest recipes keeps them out of later tests,
        // because the Thaumcraft recipe map is shared.
        mc.func_147108_a(null);
        ThaumcraftApi.getCraftingRecipes().keySet().removeIf(k -> "assemblertest".equals(k.getResourceDomain()));
    }

    static ItemStack iron(int n) {
        return new ItemStack(Items.field_151042_j, n);
    }

    static ItemStack thaumium() {
        return new ItemStack(ItemsTC.ingots, 1, 0);
    }

    /**
     * Paper renamed through its display tag, so several outputs share one item but can be told
     * apart by drawn name.
     */
    static ItemStack named(String name) {
        ItemStack stack = new ItemStack(Items.field_151121_aF);
        NBTTagCompound display = new NBTTagCompound();
        display.func_74778_a("Name", name);
        stack.func_77983_a("display", display);
        return stack;
    }

    /**
     * Each test recipe turns one iron and 1 MAGIC into out in the crucible, gated on research; an
     * empty string is also used as research.
     */
    static void recipe(String id, String research, ItemStack out) {
        ThaumcraftApi.addCrucibleRecipe(new ResourceLocation("assemblertest", id),
                new CrucibleRecipe(research, out, iron(1), new AspectList().add(Aspect.MAGIC, 1)));
    }

    static AEEssentiaStack ess(Aspect aspect, int n) {
        return AEEssentiaStack.fromEssentiaStack(new EssentiaStack(aspect, n));
    }

    void essentia(int magic, int earth) {
        w.essentia().injectItems(ess(Aspect.MAGIC, magic), Actionable.MODULATE, null);
        w.essentia().injectItems(ess(Aspect.EARTH, earth), Actionable.MODULATE, null);
    }

    /**
     * A lookup by aspect; 0 when that aspect is absent.
     */
    long essentia(Aspect aspect) {
        IAEEssentiaStack s = w.essentia().getStorageList().findPrecise(ess(aspect, 1));
        return s == null ? 0 : s.getStackSize();
    }

    long stored(ItemStack stack) {
        IAEItemStack s = w.items().getStorageList().findPrecise(AEItemStack.fromItemStack(stack));
        return s == null ? 0 : s.getStackSize();
    }

    /** What a sneak right-click tells the player. */
    String status() {
        // Sneaking is switched off again so later right-clicks open the GUI rather than asking for
        // status.
        w.player.setSneaking(true);
        w.rightClick(POS);
        w.player.setSneaking(false);
        return TestWorld.last(w.player.chat);
    }

    GuiScreen openGui() {
        w.rightClick(POS);
        return mc.field_71462_r;
    }

    /** A shift-click on the container slot at (x, y) of the open 232x218 GUI. */
    static void shiftClick(GuiScreen gui, int x, int y) {
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        click(gui, x + 8, y + 8);
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
    }

    static void click(GuiScreen gui, int x, int y) {
        // Centres the 232x218 panel using field_146294_l and field_146295_m. For example, if
        // field_146294_l is 432, x = 35 becomes 100 + 35 = 135.
        gui.clickMouse((gui.field_146294_l - 232) / 2 + x, (gui.field_146295_m - 218) / 2 + y, 0);
    }

    List<String> drawnNames() {
        // Clears the recorded stacks, renders one frame and returns the display names in drawing
        // order.
        mc.func_175599_af().renderedInGui.clear();
        mc.renderFrame(0, 0, 0);
        return mc.func_175599_af().renderedInGui.stream().map(ItemStack::func_82833_r).collect(Collectors.toList());
    }

    static ICraftingPatternDetails pattern(boolean craftable, ItemStack out) {
        // Only isCraftable and getPrimaryOutput are answered; any other method called on the proxy
        // returns null.
        return (ICraftingPatternDetails) Proxy.newProxyInstance(AssemblerTest.class.getClassLoader(),
                new Class<?>[] {ICraftingPatternDetails.class}, (p, m, a) -> "isCraftable".equals(m.getName()) ? craftable
                        : "getPrimaryOutput".equals(m.getName()) ? AEItemStack.fromItemStack(out) : null);
    }

    boolean push(ICraftingPatternDetails details, ItemStack... items) {
        // The table's container answers false to func_75145_c. Items fill slots from 0 in order.
        // For example, iron(2), empty, iron(1) sets slots 0 and 2 and leaves slot 1 empty.
        InventoryCrafting table = new InventoryCrafting(new Container() {
            @Override
            public boolean func_75145_c(net.minecraft.entity.player.EntityPlayer player) {
                return false;
            }
        }, 3, 3);
        for (int i = 0; i < items.length; i++) {
            table.func_70299_a(i, items[i]);
        }
        return tile.pushPattern(details, table, EnumFacing.NORTH);
    }

    String start(ItemStack expected) {
        NetworkHandler.CHANNEL.sendToServer(new MessageAssemblerAction(POS, expected));
        // Returns the last action-bar text, or "" if there is none.
        return TestWorld.last(w.player.actionBar);
    }

    @Test
    public void manualJobThroughGuiButtonAndNetwork() {
        // 15 of each covers exactly three crafts at 5 MAGIC and 5 EARTH per craft, as the final
        // zero check shows.
        essentia(15, 15);
        w.player.field_71071_by.addItemStackToInventory(iron(2));
        GuiScreen gui = openGui();
        assertTrue(gui instanceof GuiMeThaumicAssembler);
        assertTrue(w.player.field_71070_bA instanceof ContainerMeThaumicAssembler);
        assertEquals(37, w.player.field_71070_bA.field_75151_b.size());
        // The shift-click moves both iron ingots from the player's inventory into preview slot 0.
        shiftClick(gui, 35, 190);
        assertEquals(2, tile.getPreviewInventory().getStackInSlot(0).func_190916_E());
        mc.renderFrame(0, 0, 0);
        // (60, 30) picks the recipe and (195, 95) starts it; each iron in the slot becomes one
        // craft, so 2.
        click(gui, 60, 30);
        click(gui, 195, 95);
        assertEquals(2, tile.getCraftsRemaining());
        w.tick(1);
        assertEquals("Assembler crafting (2 crafts left)", status());
        // 45 ticks in all are enough for the first thaumium to reach storage.
        w.tick(44);
        assertEquals(1, stored(thaumium()));
        assertEquals(1, tile.getCraftsRemaining());
        // A third iron added while crafting joins the running job, raising crafts left from 1 to
        // 2.
        w.player.field_71071_by.addItemStackToInventory(iron(1));
        shiftClick(gui, 35, 190);
        w.tick(12);
        assertEquals(2, tile.getCraftsRemaining());
        w.tick(110);
        // The total is 1 + 2 = 3 thaumium; all essentia is used and the preview slot is empty.
        assertEquals(3, stored(thaumium()));
        assertEquals(0, essentia(Aspect.MAGIC) + essentia(Aspect.EARTH));
        assertTrue(tile.getPreviewInventory().getStackInSlot(0).func_190926_b());
        assertEquals("Assembler ready (0 crafts left)", status());
    }

    @Test
    public void guiListsKnownRecipesSortedAndPaged() {
        // Registered from p9 down to p1; odd numbers need METALLURGY and even ones need none.
        // "dup" repeats Paper 3's output and "hidden" needs unknown research. The expected list
        // shows each paper once, in name order, with no Paper 0.
        for (int i = 9; i >= 1; i--) {
            recipe("p" + i, i % 2 == 0 ? "" : "METALLURGY", named("Paper " + i));
        }
        recipe("dup", "", named("Paper 3"));
        recipe("hidden", "ASSEMBLERTEST_UNKNOWN", named("Paper 0"));
        w.player.field_71071_by.addItemStackToInventory(iron(5));
        GuiScreen gui = openGui();
        shiftClick(gui, 35, 190);
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            all.add("Paper " + i);
        }
        all.add("Thaumium Ingot");
        // Entry 0 is the iron in the input slot; entries 1 to 8 are the first page of eight
        // recipes.
        assertEquals(all.subList(0, 8), drawnNames().subList(1, 9));
        // (145, 96) moves to the page holding Paper 9 and Thaumium Ingot; clicking again stays
        // there.
        click(gui, 145, 96);
        assertEquals(Arrays.asList("Iron Ingot", "Paper 9", "Thaumium Ingot", "Paper 9"), drawnNames());
        click(gui, 145, 96);
        assertEquals(all.subList(8, 10), drawnNames().subList(1, 3));
        // Two clicks at (64, 96) return to the first page.
        click(gui, 64, 96);
        click(gui, 64, 96);
        assertEquals(all.subList(0, 8), drawnNames().subList(1, 9));
        // Shift-clicking the input slot sends all 5 iron back to the player's slot 8.
        shiftClick(gui, 20, 44);
        assertTrue(tile.getPreviewInventory().getStackInSlot(0).func_190926_b());
        assertEquals(5, w.player.field_71071_by.mainInventory.get(8).func_190916_E());
    }

    @Test
    public void pushedProcessingPatternMakesOneCraftPerCatalyst() {
        essentia(15, 15);
        // Slots hold 2 iron, nothing and 1 iron: three catalysts, so three crafts.
        assertTrue(push(pattern(false, thaumium()), iron(2), ItemStack.field_190927_a, iron(1)));
        assertEquals(3, tile.getCraftsRemaining());
        w.tick(160);
        assertEquals(3, stored(thaumium()));
        assertEquals(0, essentia(Aspect.MAGIC) + essentia(Aspect.EARTH));
        assertEquals(0, tile.getCraftsRemaining());
        // Once the queue is empty, the assembler accepts pushed plans again.
        assertTrue(tile.acceptsPlans());
    }

    @Test
    public void missingEssentiaTakesNothingAndWaits() {
        // 5 MAGIC and 3 EARTH fall short of one craft, so nothing is taken. Adding 2 EARTH makes 5
        // and 5, exactly one craft, which leaves zero.
        essentia(5, 3);
        assertTrue(push(pattern(false, thaumium()), iron(1)));
        w.tick(30);
        assertEquals(5, essentia(Aspect.MAGIC));
        assertEquals(3, essentia(Aspect.EARTH));
        assertEquals("Assembler waiting for essentia (1 crafts left)", status());
        essentia(0, 2);
        w.tick(60);
        assertEquals(1, stored(thaumium()));
        assertEquals(0, essentia(Aspect.MAGIC) + essentia(Aspect.EARTH));
    }

    @Test
    public void aQueueOfMoreThan127CatalystsSurvivesNbt() {
        // Three stacks of 64 make 192 catalysts, above 127. A fresh tile read from the tag must
        // write an identical tag.
        assertTrue(push(pattern(false, thaumium()), iron(64), iron(64), iron(64)));
        NBTTagCompound tag = tile.func_189515_b(new NBTTagCompound());
        TileMeThaumicAssembler copy = new TileMeThaumicAssembler();
        copy.func_145839_a(tag);
        assertEquals(tag, copy.func_189515_b(new NBTTagCompound()));
    }

    @Test
    public void fullStorageKeepsOutputWhichSurvivesNbtAndBreaking() {
        essentia(15, 15);
        ((MEMonitor<?>) w.items()).setCapacity(0);
        assertTrue(push(pattern(false, thaumium()), iron(3)));
        w.tick(45);
        assertEquals("Assembler output blocked (2 crafts left)", status());
        assertFalse(tile.acceptsPlans());
        NBTTagCompound tag = tile.func_189515_b(new NBTTagCompound());
        TileMeThaumicAssembler copy = new TileMeThaumicAssembler();
        copy.func_145839_a(tag);
        // The blocked state and crafts left survive the NBT round trip.
        assertEquals(2, copy.getCraftsRemaining());
        assertEquals(tag, copy.func_189515_b(new NBTTagCompound()));
        ((MEMonitor<?>) w.items()).setCapacity(1);
        w.tick(1);
        assertEquals(1, stored(thaumium()));
        w.tick(60);
        assertEquals("Assembler output blocked (1 crafts left)", status());
        w.player.field_71071_by.addItemStackToInventory(new ItemStack(Items.field_151121_aF, 4));
        // The four paper are shift-clicked into the assembler so that breaking it must drop them
        // too.
        shiftClick(openGui(), 35, 190);
        w.player.interactionManager.tryHarvestBlock(POS);
        List<String> drops = new ArrayList<>();
        for (Entity e : w.world.loadedEntityList) {
            if (e instanceof EntityItem) {
                ItemStack s = ((EntityItem) e).func_92059_d();
                drops.add(s.func_190916_E() + " " + s.func_82833_r());
            }
        }
        // Drops are the one remaining iron catalyst, the buffered thaumium and the four paper, in
        // this order.
        assertEquals(Arrays.asList("1 Iron Ingot", "1 Thaumium Ingot", "4 Paper"), drops);
    }

    @Test
    public void refusedStartsAndPushes() {
        assertEquals("Assembler ready (0 crafts left)", status());
        recipe("hidden", "ASSEMBLERTEST_UNKNOWN", named("Secret"));
        w.player.field_71071_by.addItemStackToInventory(iron(2));
        shiftClick(openGui(), 35, 190);
        // Diamond has no recipe, and Secret's research is unknown; both starts are refused.
        assertEquals(FAILED, start(new ItemStack(Items.field_151045_i)));
        assertEquals(FAILED, start(named("Secret")));
        assertEquals(0, tile.getCraftsRemaining());
        // Pushes are refused for a craftable pattern, for an extra paper in the grid and for a
        // diamond output.
        assertFalse(push(pattern(true, thaumium()), iron(1)));
        assertFalse(push(pattern(false, thaumium()), iron(1), new ItemStack(Items.field_151121_aF)));
        assertFalse(push(pattern(false, new ItemStack(Items.field_151045_i)), iron(1)));
        start(thaumium());
        // A successful start adds no action-bar line, so only the two refusals are there. The 2
        // iron give 2 crafts.
        assertEquals(2, w.player.actionBar.size());
        assertEquals(2, tile.getCraftsRemaining());
        // While crafts are queued, a second start and a further push are both refused.
        assertEquals(FAILED, start(thaumium()));
        assertFalse(push(pattern(false, thaumium()), iron(1)));
        w.grid().setPowered(false);
        assertEquals("Assembler offline (2 crafts left)", status());
    }

    @Test
    public void selfTestAssemblerLive() {
        essentia(15, 15);
        // Coordinates 1 0 0 are POS. The live self-test crafts and leaves no thaumium or MAGIC
        // essentia behind.
        w.server.getCommandManager().executeCommand(w.player, "/apwselftest assembler-live 1 0 0");
        assertTrue(TestWorld.last(w.player.chat).startsWith("TC6_INFUSION_AUTOCRAFTING_ASSEMBLER_LIVE_OK iron_to_thaumium=true"));
        assertEquals(0, stored(thaumium()) + essentia(Aspect.MAGIC));
        w.server.getCommandManager().executeCommand(w.player, "/apwselftest assembler-live 4 0 4");
        assertEquals("No ME Thaumic Assembler at BlockPos{x=4, y=0, z=4}", TestWorld.last(w.player.chat));
    }
}
