/*
 * Renders the Matrix Bridge and ME Thaumic Assembler tile entities in a TestWorld across several
 * saved states. Each render edits the server tile's saved NBT, reloads it, syncs it to the client
 * and renders the client copy once. After every render the buffer and matrix stack must be
 * balanced, and the eight vertex counts must all differ, so each state draws something different.
 */
package dev.zenlezo.appliedthaumaturgy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import dev.zenlezo.appliedthaumaturgy.TestWorld;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

import org.junit.Test;

public class RendererTest {
    private final TestWorld w = new TestWorld();
    /**
     * One vertex count per render; its size also spaces out block positions in placed.
     */
    private final List<Integer> vertices = new ArrayList<>();

    /** The server tile loads saved data changed by edit, syncs to the client, and the client copy is rendered once. */
    private void render(BlockPos pos, Consumer<NBTTagCompound> edit) {
        TileEntity tile = w.world.func_175625_s(pos);
        NBTTagCompound tag = tile.func_189515_b(new NBTTagCompound());
        edit.accept(tag);
        // Reloading from the edited tag changes the server tile's state without needing the game
        // logic that would reach it.
        tile.func_145839_a(tag);
        // Flag 3 sends the block update to the client, which brings the edited state to the client
        // tile.
        w.world.func_184138_a(pos, w.world.func_180495_p(pos), w.world.func_180495_p(pos), 3);
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // Zeroes the buffer counters so only this render is counted.
        buffer.resetCounts();
        // Renders at offset (1, 2, 3) with partial tick 0.5, no destroy stage and full alpha.
        TileEntityRendererDispatcher.field_147556_a.func_192854_a(Minecraft.func_71410_x().field_71441_e.func_175625_s(pos), 1, 2, 3, 0.5F, -1, 1F);
        // Every begin must be matched by a draw, nothing may be left drawing, and all pushed
        // matrices must be popped.
        assertEquals(buffer.begins, buffer.draws);
        assertFalse(buffer.isDrawing());
        assertEquals(0, GlStateManager.getMatrixDepth());
        vertices.add(buffer.vertices);
    }

    private BlockPos placed(Block block) {
        // The x coordinate equals the renders so far, so the assembler placed after five bridge
        // renders lands at x 5.
        BlockPos pos = new BlockPos(vertices.size(), 64, 0);
        w.place(block, pos);
        // Three ticks let the new tile settle before its data is read.
        w.tick(3);
        return pos;
    }

    @Test
    public void bridgeAndAssemblerRenderEveryState() {
        BlockPos bridge = placed(ModContent.MATRIX_BRIDGE);
        render(bridge, tag -> { });
        // Renders the bridge once with the grid unpowered, then restores power.
        w.grid().setPowered(false);
        render(bridge, tag -> { });
        w.grid().setPowered(true);
        render(bridge, tag -> tag.func_74768_a("MatrixDistance", 3));
        ItemStack pattern = CraftingEssentiaOverlayTest.pattern(new ItemStack(Items.field_151045_i), CraftingEssentiaOverlayTest.aspects("aer", 4));
        NBTTagList pedestals = new NBTTagList();
        NBTTagCompound pedestal = new NBTTagCompound();
        pedestal.func_74768_a("X", 2);
        pedestals.func_74742_a(pedestal);
        // An active state with an encoded pattern and one pedestal at X 2.
        render(bridge, tag -> {
            tag.func_74768_a("State", 2);
            tag.func_74768_a("ArrangementIndex", 1);
            tag.func_74782_a("ActivePattern", pattern.func_77955_b(new NBTTagCompound()));
            tag.func_74782_a("ActivePedestals", pedestals);
        });
        render(bridge, tag -> tag.func_74768_a("State", 3));
        BlockPos assembler = placed(ModContent.ME_THAUMIC_ASSEMBLER);
        render(assembler, tag -> { });
        render(assembler, tag -> tag.func_74768_a("CraftsRemaining", 2));
        render(assembler, tag -> tag.func_74768_a("WorkTicks", 20));
        // Five bridge and three assembler renders give eight counts, and all must be distinct; the
        // list is printed on failure.
        assertEquals(vertices.toString(), 8, new HashSet<>(vertices).size());
    }
}
