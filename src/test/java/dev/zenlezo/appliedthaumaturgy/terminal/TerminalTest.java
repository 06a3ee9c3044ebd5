/*
 * Drives the Ritual Pattern Terminal end to end: opening it beside an infusion altar, filling its
 * 17 draft slots by cursor clicks or a JEI recipe transfer, encoding an infusion pattern with its
 * buttons, and then checking the pattern's data, tooltips, AE2 crafting registration, error
 * messages, NBT round trip and block drops. open builds the layout and sets gui, which the click,
 * slot and shown helpers then use. So open must run before them in each test. Server and client
 * state are read separately: the tile from w.world, the synced copy through client().
 */
package dev.zenlezo.appliedthaumaturgy.terminal;

import static org.junit.Assert.*;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.config.Settings;
import appeng.api.config.SortOrder;
import appeng.api.networking.crafting.ICraftingGrid;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.me.cache.CraftingGridCache;
import appeng.tile.misc.TileInterface;
import appeng.api.storage.channels.IItemStorageChannel;

import com.buuz135.thaumicjei.category.InfusionCategory;

import dev.zenlezo.appliedthaumaturgy.TestWorld;
import dev.zenlezo.appliedthaumaturgy.client.gui.GuiRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.container.ContainerRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemInfusionPattern;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternDetails;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.startup.JeiStarter;
import mezz.jei.startup.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.inventory.Slot;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.blocks.BlocksTC;
import thaumcraft.api.capabilities.ThaumcraftCapabilities;
import thaumcraft.api.crafting.InfusionRecipe;

public class TerminalTest {
    /**
     * The bridge sits one block above the matrix at (0, 2, 0), and the terminal is placed near the
     * altar.
     */
    static final BlockPos TERMINAL = new BlockPos(3, 1, 3), BRIDGE = new BlockPos(0, 3, 0);
    static final String UID = "THAUMCRAFT_INFUSION";
    static final ResourceLocation RECIPE_ID = new ResourceLocation("appliedthaumaturgy", "ritual_pattern_terminal");
    /**
     * Static and filled lazily by jei(), so JEI starts at most once and every test shares the same
     * registry.
     */
    static ModRegistry jei;
    final TestWorld w = new TestWorld();
    final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Every draft, NBT and aspect expectation below is derived from this one recipe.
     */
    final InfusionRecipe recipe = (InfusionRecipe) ThaumcraftApi.getCraftingRecipes().get(RECIPE_ID);
    GuiRitualPatternTerminal gui;

    /** Altar (central pedestal, matrix, 6 pedestals), bridge above the matrix, terminal, ME items; opens the terminal. */
    TileRitualPatternTerminal open(boolean bridge) {
        w.place(BlocksTC.pedestalArcane, new BlockPos(0, 0, 0));
        w.place(BlocksTC.infusionMatrix, new BlockPos(0, 2, 0));
        for (int[] p : new int[][] {{3, 0}, {-3, 0}, {0, 3}, {0, -3}, {2, -2}, {-2, 2}})
            w.place(BlocksTC.pedestalArcane, new BlockPos(p[0], 0, p[1]));
        if (bridge) w.place(ModContent.MATRIX_BRIDGE, BRIDGE);
        w.place(ModContent.RITUAL_PATTERN_TERMINAL, TERMINAL);
        w.player.setHeldItem(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        w.player.setPosition(2, 1, 2);
        w.items().injectItems(AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class)
                .createStack(new ItemStack(Items.field_151045_i, 5)), Actionable.MODULATE, null);
        ThaumcraftCapabilities.getKnowledge(w.player).addResearch("AT_RITUAL_PATTERN_TERMINAL");
        w.rightClick(TERMINAL);
        gui = (GuiRitualPatternTerminal) mc.field_71462_r;
        return (TileRitualPatternTerminal) w.world.func_175625_s(TERMINAL);
    }

    /**
     * The terminal as the client world holds it, used to check that the preview reached the
     * client.
     */
    TileRitualPatternTerminal client() {
        return (TileRitualPatternTerminal) mc.field_71441_e.func_175625_s(TERMINAL);
    }

    void click(int x, int y) {
        // Coordinates are relative to the GUI's top-left corner; button 0 is the left button.
        gui.clickMouse(gui.getGuiLeft() + x, gui.getGuiTop() + y, 0);
    }

    Slot slot(int index) {
        return gui.field_147002_h.field_75151_b.get(index);
    }

    void clickSlot(int index) {
        // One pixel inside the slot's corner, so the click lands on the slot and not its border.
        click(slot(index).field_75223_e + 1, slot(index).field_75221_f + 1);
    }

    /** The player holds the item on the cursor and clicks draft slot i (0 central, 1..16 pedestals). */
    void ghost(int i, ItemStack held) {
        w.player.field_71071_by.func_70437_b(held.func_77946_l());
        mc.field_71439_g.field_71071_by.func_70437_b(held.func_77946_l());
        clickSlot(i + 2);
    }

    /** Shift-clicks a hot-bar stack of n blank patterns into the terminal. */
    void blanks(int n) {
        // The terminal has 19 slots (blank, output, 17 drafts), and after them come 27
        // main-inventory slots, so index 46 is hot-bar slot 0. Shift is held only for the click.
        w.player.field_71071_by.mainInventory.set(0, new ItemStack(ModContent.INFUSION_PATTERN, n));
        mc.field_71439_g.field_71071_by.mainInventory.set(0, new ItemStack(ModContent.INFUSION_PATTERN, n));
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        clickSlot(19 + 27);
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
    }

    static ModRegistry jei() {
        return jei != null ? jei : (jei = JeiStarter.start());
    }

    void transfer() {
        // Picks the JEI wrapper for this exact recipe object; get() throws if JEI does not list
        // it. A null from transferRecipe means no error was reported.
        Object wrapper = jei().getRecipes(UID).stream().filter(r -> ((InfusionCategory.InfusionWrapper) r).getRecipe() == recipe)
                .findFirst().get();
        assertNull(jei().transferRecipe(mc.field_71439_g, jei().createRecipeLayout(UID, wrapper), UID, false));
    }

    void encode() {
        // Fixed pixel position of the encode button; clear at 215, 216 is the clear button.
        click(277, 143);
    }

    void clear() {
        click(215, 216);
    }

    String shown() {
        mc.field_71466_p.drawn.clear();
        mc.renderFrame(0, 0, 0);
        return String.join(" ", mc.field_71466_p.texts()).replace("\u00a74", "");
    }

    void assertShows(String key) {
        assertTrue(shown(), shown().contains(I18n.func_135052_a(key)));
    }

    static String nbt(ItemStack stack) {
        // ItemStack does not compare by value, so stacks are compared through their NBT string.
        return stack.func_77955_b(new NBTTagCompound()).toString();
    }

    static List<String> nbt(List<ItemStack> stacks) {
        return stacks.stream().map(TerminalTest::nbt).collect(Collectors.toList());
    }

    static ItemStack first(Ingredient ingredient) {
        // The first stack an ingredient matches stands for that ingredient in every expectation.
        return ingredient.func_193365_a()[0];
    }

    List<ItemStack> components() {
        return recipe.getComponents().stream().map(TerminalTest::first).collect(Collectors.toList());
    }

    @Test
    public void encodesThroughTheGuiButtonsAndTheNetwork() {
        TileRitualPatternTerminal tile = open(true);
        assertTrue(w.player.field_71070_bA instanceof ContainerRitualPatternTerminal);
        // One tick lets the ME item list reach the client GUI.
        w.tick(1);
        assertEquals(1, gui.getItems().size());
        assertEquals(5, gui.getItems().get(0).getStackSize());
        assertSame(Items.field_151045_i, gui.getItems().get(0).createItemStack().func_77973_b());
        String screen = shown();
        assertTrue(screen, screen.contains("Online") && screen.contains("Pedestals: 6"));

        transfer();
        blanks(3);
        // Three blanks are inserted; one encode turns one into the pattern in OUTPUT_SLOT and
        // leaves 2 blanks.
        encode();
        ItemStack pattern = tile.getInventoryHandler().getStackInSlot(TileRitualPatternTerminal.OUTPUT_SLOT);
        assertEquals(1, pattern.func_190916_E());
        assertEquals(2, tile.getInventoryHandler().getStackInSlot(TileRitualPatternTerminal.BLANK_SLOT).func_190916_E());
        InfusionPatternData data = InfusionPatternData.fromStack(pattern);
        ItemStack central = first(recipe.getRecipeInput());
        assertEquals(nbt(new ItemStack(ModContent.RITUAL_PATTERN_TERMINAL)), nbt(data.getOutput()));
        assertEquals(nbt(central), nbt(data.getCentral()));
        assertEquals(nbt(Arrays.asList(central)), nbt(data.getCentralAlternatives()));
        List<String> components = nbt(components());
        assertEquals(components, data.getComponents().stream().map(c -> nbt(c.getStack())).collect(Collectors.toList()));
        assertEquals(components, data.getComponents().stream().map(c -> nbt(c.getAlternatives().get(0))).collect(Collectors.toList()));
        List<ItemStack> inputs = new ArrayList<>(Arrays.asList(central));
        inputs.addAll(components());
        assertEquals(nbt(inputs), nbt(data.getInputs()));
        // The aspects and instability come from the recipe. Owner name, UUID, research and recipe
        // id come from the player and the recipe lookup.
        assertEquals("{fabrico=32, cognitio=24, praecantatio=24, ordo=16}", data.getAspects().toString());
        assertEquals(2, data.getInstability());
        assertEquals("Player", data.getOwnerName());
        assertEquals(w.player.func_110124_au().toString(), data.getOwnerUuid());
        assertEquals("AT_RITUAL_PATTERN_TERMINAL", data.getResearch());
        assertEquals(RECIPE_ID.toString(), data.getRecipeId());
        // The client's output slot holds the same pattern as the server tile.
        assertEquals(nbt(pattern), nbt(slot(1).func_75211_c()));

        // A second encode with the output still full refuses with the occupied message. Clear then
        // empties all 17 draft slots and the client preview.
        encode();
        assertShows("gui.appliedthaumaturgy.terminal.output_occupied");
        clear();
        for (int i = 0; i < 17; i++) assertTrue(tile.getDraftHandler().getStackInSlot(i).func_190926_b());
        assertTrue(client().getPreview().func_190926_b());
        assertTrue(shown().contains("Awaiting recipe"));
    }

    @Test
    public void jeiRegistersTheTerminalAndTransfersARecipeIntoTheDraft() {
        ModRegistry jei = jei();
        assertTrue(jei.getCatalysts(UID).stream().anyMatch(c -> nbt((ItemStack) c).equals(nbt(new ItemStack(ModContent.RITUAL_PATTERN_TERMINAL)))));
        assertTrue(jei.getClickAreas().stream().anyMatch(a -> a.guiClass == GuiRitualPatternTerminal.class && a.uids.contains(UID)));
        assertTrue(jei.getTransferHandlers(UID).stream().anyMatch(h -> h.getContainerClass() == ContainerRitualPatternTerminal.class));
        // JEI lists exactly 3 infusion recipes, and they are the same set as the mod's infusion
        // recipes registered in Thaumcraft.
        assertEquals(3, jei.getRecipes(UID).size());
        assertEquals(ThaumcraftApi.getCraftingRecipes().entrySet().stream().filter(e -> e.getKey().getResourceDomain().equals("appliedthaumaturgy")
                && e.getValue() instanceof InfusionRecipe).map(e -> e.getValue()).collect(Collectors.toSet()),
                jei.getRecipes(UID).stream().map(r -> ((InfusionCategory.InfusionWrapper) r).getRecipe()).collect(Collectors.toSet()));

        TileRitualPatternTerminal tile = open(true);
        transfer();
        List<ItemStack> draft = new ArrayList<>();
        for (int i = 0; i < 17; i++) draft.add(tile.getDraftHandler().getStackInSlot(i));
        // The draft after transfer is the central item in slot 0, then the components in recipe
        // order, then empty stacks up to 17.
        List<ItemStack> expected = new ArrayList<>(Arrays.asList(first(recipe.getRecipeInput())));
        expected.addAll(components());
        while (expected.size() < 17) expected.add(ItemStack.field_190927_a);
        assertEquals(nbt(expected), nbt(draft));
        assertEquals(nbt(new ItemStack(ModContent.RITUAL_PATTERN_TERMINAL)), nbt(client().getPreview()));
        assertTrue(shown().contains("Ready to encode"));
    }

    @Test
    public void encodedPatternIsAnAe2PatternWithTooltipNameAndSneakClear() {
        TileRitualPatternTerminal tile = open(true);
        transfer();
        blanks(1);
        encode();
        ItemStack pattern = tile.getInventoryHandler().getStackInSlot(TileRitualPatternTerminal.OUTPUT_SLOT).func_77946_l();
        ItemStack blank = new ItemStack(ModContent.INFUSION_PATTERN);
        ItemInfusionPattern item = ModContent.INFUSION_PATTERN;
        // Essentia 96 is the sum 32+24+24+16 of the recipe's four aspects. Pedestals 6 and
        // instability 2 match the encoded data.
        assertEquals(Arrays.asList("Infusion Pattern", "\u00a75Blank infusion pattern", "\u00a77Encode it in a Ritual Pattern Terminal"),
                gui.func_191927_a(blank));
        assertEquals(Arrays.asList("Infusion Pattern: Ritual Pattern Terminal", "\u00a7bOutput: 1 x Ritual Pattern Terminal",
                "\u00a77Pedestals: 6", "\u00a7dInstability: 2", "\u00a73Essentia: 96", "\u00a78Encoded by Player",
                "\u00a76Place in an ME interface to autocraft", "\u00a78Sneak-use to clear"), gui.func_191927_a(pattern));
        assertEquals(EnumRarity.EPIC, item.func_77613_e(pattern));
        // Only an encoded pattern has the effect glint and yields AE2 pattern details; a blank
        // yields null.
        assertTrue(item.func_77636_d(pattern) && !item.func_77636_d(blank));
        assertTrue(item.getPatternForItem(pattern, w.world) instanceof InfusionPatternDetails);
        assertNull(item.getPatternForItem(blank, w.world));

        w.place(AEApi.instance().definitions().blocks().iface().maybeBlock().get(), new BlockPos(5, 1, 5));
        ((TileInterface) w.world.func_175625_s(new BlockPos(5, 1, 5))).getInterfaceDuality().getPatterns().insertItem(0, pattern, false);
        w.tick(20);
        CraftingGridCache crafting = (CraftingGridCache) w.grid().getCache(ICraftingGrid.class);
        ICraftingPatternDetails offered = crafting.getCraftingFor(AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class)
                .createStack(new ItemStack(ModContent.RITUAL_PATTERN_TERMINAL)), null, 0, w.world).iterator().next();
        assertSame(w.world.func_175625_s(BRIDGE), crafting.getProvider(offered));

        w.player.setHeldItem(EnumHand.MAIN_HAND, pattern);
        w.player.setSneaking(true);
        // A sneaking use of an encoded pattern strips its tag, leaving a blank.
        w.player.interactionManager.processRightClick(w.player, w.world, pattern, EnumHand.MAIN_HAND);
        assertNull(w.player.func_184586_b(EnumHand.MAIN_HAND).func_77978_p());
    }

    @Test
    public void draftErrorsShowInTheGui() {
        TileRitualPatternTerminal tile = open(true);
        // The error shown moves through a fixed order: central missing, components missing, a
        // diamond making the recipe unknown, and back to central missing once slot 0 is emptied.
        assertShows("gui.appliedthaumaturgy.error.central_missing");
        ghost(0, first(recipe.getRecipeInput()));
        assertShows("gui.appliedthaumaturgy.error.components_missing");
        ghost(1, new ItemStack(Items.field_151045_i));
        assertEquals(nbt(new ItemStack(Items.field_151045_i)), nbt(tile.getDraftHandler().getStackInSlot(1)));
        assertShows("gui.appliedthaumaturgy.error.recipe_unknown");
        ghost(0, ItemStack.field_190927_a);
        assertShows("gui.appliedthaumaturgy.error.central_missing");
        transfer();
        // After transfer, encoding with no blanks inserted reports the missing blank.
        encode();
        assertShows("gui.appliedthaumaturgy.error.blank_missing");
        // Once the bridge is broken and the draft cleared, the terminal reports no conductor.
        w.player.interactionManager.tryHarvestBlock(BRIDGE);
        clear();
        assertShows("gui.appliedthaumaturgy.terminal.no_conductor");
    }

    @Test
    public void nbtKeepsInventoryDraftAndSettingsAndBreakingDropsOnlyPatterns() {
        TileRitualPatternTerminal tile = open(true);
        transfer();
        blanks(3);
        encode();
        tile.getConfigManager().putSetting(Settings.SORT_BY, SortOrder.AMOUNT);
        // Saving the loaded copy again must give the identical NBT string, so the settings, drafts
        // and inventory all survive a round trip.
        NBTTagCompound saved = tile.func_189515_b(new NBTTagCompound());
        TileRitualPatternTerminal loaded = (TileRitualPatternTerminal) TileEntity.func_190200_a(w.world, saved);
        assertEquals(saved.toString(), loaded.func_189515_b(new NBTTagCompound()).toString());
        assertEquals(SortOrder.AMOUNT, loaded.getConfigManager().getSetting(Settings.SORT_BY));
        assertEquals(nbt(tile.getDraftHandler().getStackInSlot(6)), nbt(loaded.getDraftHandler().getStackInSlot(6)));
        assertEquals(2, loaded.getInventoryHandler().getStackInSlot(0).func_190916_E());
        assertTrue(InfusionPatternData.isEncoded(loaded.getInventoryHandler().getStackInSlot(1)));

        w.player.interactionManager.tryHarvestBlock(TERMINAL);
        List<String> drops = w.world.loadedEntityList.stream().filter(e -> e instanceof EntityItem)
                .map(e -> ((EntityItem) e).func_92059_d()).map(st -> st.func_190916_E() + " " + InfusionPatternData.isEncoded(st) + " " + (st.func_77973_b() == ModContent.INFUSION_PATTERN))
                .sorted().collect(Collectors.toList());
        // Breaking the terminal drops exactly two item entities, 1 encoded pattern and 2 blanks.
        // The draft stacks and the ME contents do not drop.
        assertEquals(Arrays.asList("1 true true", "2 false true"), drops);
    }
}
