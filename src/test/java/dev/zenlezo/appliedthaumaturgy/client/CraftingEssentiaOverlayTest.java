/*
 * Tests the essentia overlay drawn on AE2's craft-confirm screen: each needed aspect is listed
 * with "stored / needed", plus a status line when nothing can be computed. Each test builds a
 * small ME network in a TestWorld, with an interface holding encoded infusion patterns, a Matrix
 * Bridge and the terminal. It stores essentia, opens the client screen and the server container
 * for a request, and renders a frame. The text captured by the font renderer is then compared,
 * covering amounts and colours, the ten-tick refresh, the aspect cap and the failure texts.
 */
package dev.zenlezo.appliedthaumaturgy.client;

import static org.junit.Assert.assertEquals;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.client.gui.implementations.GuiCraftConfirm;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.me.helpers.MachineSource;
import appeng.tile.misc.TileInterface;

import dev.zenlezo.appliedthaumaturgy.TestWorld;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

import org.junit.Test;

import thaumcraft.api.aspects.Aspect;
import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.integration.appeng.AEEssentiaStack;

public class CraftingEssentiaOverlayTest {
    /**
     * The bridge is placed at x 2, between the interface and the terminal.
     */
    private static final BlockPos IFACE = new BlockPos(0, 64, 0), TERM = new BlockPos(4, 64, 0);
    private final TestWorld w = new TestWorld();
    private final Minecraft mc = Minecraft.func_71410_x();

    /** An encoded infusion pattern making output from an iron ingot with these aspects per craft. */
    static ItemStack pattern(ItemStack output, Map<String, Integer> aspects) {
        ItemStack pattern = new ItemStack(ModContent.INFUSION_PATTERN);
        ItemStack iron = new ItemStack(Items.field_151042_j);
        new InfusionPatternData("p", "r", "", "Player", "", iron, Collections.emptyList(), Collections.singletonList(iron),
                output, aspects, 0).writeToStack(pattern);
        return pattern;
    }

    /**
     * Reads alternating tag and amount arguments. LinkedHashMap keeps the given order, a repeated
     * tag keeps its last amount, and an odd argument count throws on the missing amount.
     */
    static Map<String, Integer> aspects(Object... tagAmount) {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < tagAmount.length; i += 2) map.put((String) tagAmount[i], (Integer) tagAmount[i + 1]);
        return map;
    }

    /** Interface with the patterns, bridge and terminal on the ME network; ME holds AIR 50 and FIRE 5. */
    private void network(ItemStack... patterns) {
        w.place(AEApi.instance().definitions().blocks().iface().maybeBlock().get(), IFACE);
        w.place(ModContent.MATRIX_BRIDGE, new BlockPos(2, 64, 0));
        w.place(ModContent.RITUAL_PATTERN_TERMINAL, TERM);
        for (int i = 0; i < patterns.length; i++)
            ((TileInterface) w.world.func_175625_s(IFACE)).getInterfaceDuality().getPatterns().insertItem(i, patterns[i], false);
        essentia(Aspect.AIR, 50);
        essentia(Aspect.FIRE, 5);
        // Runs 25 ticks so the placed blocks, patterns and stored essentia are ticked before any
        // screen opens.
        w.tick(25);
    }

    private void essentia(Aspect aspect, int amount) {
        w.essentia().injectItems(AEEssentiaStack.fromEssentiaStack(new EssentiaStack(aspect, amount)), Actionable.MODULATE, new MachineSource(null));
    }

    /** The craft-confirm screen opens on both sides for count x item, asked on the server host. */
    private GuiCraftConfirm confirm(ITerminalHost serverHost, Item item, int count) {
        // The client screen is always built on the terminal tile at TERM. The server container
        // uses the given host, so a test can pass one that is not in the world.
        GuiCraftConfirm gui = new GuiCraftConfirm(mc.field_71439_g.field_71071_by, (ITerminalHost) mc.field_71441_e.func_175625_s(TERM));
        mc.func_147108_a(gui);
        ContainerCraftConfirm container = new ContainerCraftConfirm(w.player.field_71071_by, serverHost);
        w.player.field_71070_bA = container;
        container.setTargetStack(AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class).createStack(new ItemStack(item, count)));
        // Sends the container's changes, including the new target, out to the client.
        container.func_75142_b();
        return gui;
    }

    private ITerminalHost terminal() {
        return (ITerminalHost) w.world.func_175625_s(TERM);
    }

    private List<String> frame() {
        // Clearing first makes texts() return only what this frame draws.
        mc.field_71466_p.drawn.clear();
        mc.renderFrame(0, 0, 0);
        return mc.field_71466_p.texts();
    }

    @Test
    public void confirmScreenShowsEssentiaNeededAndStored() {
        network(pattern(new ItemStack(Items.field_151045_i, 2), aspects("aer", 20, "ignis", 12)));
        confirm(terminal(), Items.field_151045_i, 3);
        // Three of an item that a craft makes two of needs two crafts: aer 20 × 2 = 40 against 50
        // stored, and ignis 12 × 2 = 24 against 5 stored.
        assertEquals(Arrays.asList("Essentia needed", "Aer", "50 / 40", "Ignis", "5 / 24"), frame());
        // The aer line, which is covered, gets the first colour; the short ignis line gets the
        // second.
        assertEquals(Arrays.asList(0xff2e633a, 0xffb32626), mc.field_71466_p.drawn.stream().filter(d -> d.text.contains("/"))
                .map(d -> d.color).collect(Collectors.toList()));
    }

    @Test
    public void requestsEveryTenTicksAndLeavingClears() {
        network(pattern(new ItemStack(Items.field_151045_i, 2), aspects("aer", 20, "ignis", 12)));
        GuiCraftConfirm gui = confirm(terminal(), Items.field_151045_i, 3);
        assertEquals("50 / 40", frame().get(2));
        // Added essentia must not show until the next refresh: still 50 after 9 ticks, 80 after
        // the tenth.
        essentia(Aspect.AIR, 30);
        assertEquals("50 / 40", frame().get(2));
        w.tick(9);
        assertEquals("50 / 40", frame().get(2));
        w.tick(1);
        assertEquals("80 / 40", frame().get(2));
        // Leaving the screen must drop the cached amounts, so reopening after 20 more aer shows
        // 100 right away instead of waiting ten ticks.
        mc.func_147108_a(new GuiScreen());
        frame();
        essentia(Aspect.AIR, 20);
        mc.func_147108_a(gui);
        assertEquals("100 / 40", frame().get(2));
    }

    @Test
    public void statusTextsAndAspectCap() {
        Object[] many = new Object[80];
        // Forty distinct aspects of 1 each; the header's "+27" means 13 are listed and the rest
        // counted.
        for (int i = 0; i < 40; i++) { many[2 * i] = "x" + (100 + i); many[2 * i + 1] = 1; }
        network(pattern(new ItemStack(Items.field_151045_i, 2), aspects("aer", 20)), pattern(new ItemStack(Items.field_151121_aF), aspects(many)));
        confirm(terminal(), Items.field_151121_aF, 1);
        assertEquals("Essentia needed  +27", frame().get(0));
        // An item that no pattern makes produces this status text instead of amounts.
        confirm(terminal(), Items.field_151166_bC, 1);
        assertEquals("No infusion pattern or recipe", frame().get(1));
        // The bridge has no pattern on the network, yet two of them still show a need of 128 with
        // none stored.
        confirm(terminal(), Item.func_150898_a(ModContent.MATRIX_BRIDGE), 2);
        assertEquals("0 / 128", frame().get(2));
        // Swapping the server container away from the confirm container leaves nothing to check at
        // the next refresh.
        w.player.field_71070_bA = w.player.inventoryContainer;
        w.tick(10);
        assertEquals("No crafting request to check", frame().get(1));
        // A terminal tile that is not in any world has no network node.
        confirm(new TileRitualPatternTerminal(), Items.field_151045_i, 1);
        assertEquals("No ME network node", frame().get(1));
        confirm(terminal(), Items.field_151045_i, 1);
        // Breaking the terminal after the screen opened makes the next refresh's lookup fail.
        w.player.interactionManager.tryHarvestBlock(TERM);
        w.tick(10);
        assertEquals("The essentia lookup failed", frame().get(1));
    }
}
