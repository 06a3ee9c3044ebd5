/*
 * Builds the server-side container and the client-side screen for the mod's two GUI ids. Each side
 * looks up the tile entity at x, y, z with func_175625_s. It returns an element only when the id
 * and the tile's type agree, building it from the player's field_71071_by and that tile.
 */
package dev.zenlezo.appliedthaumaturgy.common;

import dev.zenlezo.appliedthaumaturgy.client.gui.GuiMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.client.gui.GuiRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.container.ContainerMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.container.ContainerRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileRitualPatternTerminal;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;

/** Maps GUI id 1 to the ritual pattern terminal and id 2 to the ME thaumic assembler. */
public final class GuiHandler implements IGuiHandler {
    /**
     * Ids passed to player.openGui must use these constants, as BlockRitualPatternTerminal does,
     * or the lookup below falls through to null.
     */
    public static final int RITUAL_PATTERN_TERMINAL = 1;
    public static final int ME_THAUMIC_ASSEMBLER = 2;

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        final TileEntity tile = world.func_175625_s(new BlockPos(x, y, z));
        // Checking the tile type as well as the id means a stale id at a position now holding
        // another tile yields no GUI instead of a bad cast.
        if (id == RITUAL_PATTERN_TERMINAL && tile instanceof TileRitualPatternTerminal) {
            return new ContainerRitualPatternTerminal(player.field_71071_by, (TileRitualPatternTerminal) tile);
        }
        if (id == ME_THAUMIC_ASSEMBLER && tile instanceof TileMeThaumicAssembler) {
            return new ContainerMeThaumicAssembler(player.field_71071_by, (TileMeThaumicAssembler) tile);
        }
        // Unknown ids and missing or mismatched tiles give null, so no GUI opens on this side.
        return null;
    }

    /**
     * Mirrors the server method branch for branch; a new GUI id needs a matching case in both
     * methods.
     */
    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        final TileEntity tile = world.func_175625_s(new BlockPos(x, y, z));
        if (id == RITUAL_PATTERN_TERMINAL && tile instanceof TileRitualPatternTerminal) {
            return new GuiRitualPatternTerminal(player.field_71071_by, (TileRitualPatternTerminal) tile);
        }
        if (id == ME_THAUMIC_ASSEMBLER && tile instanceof TileMeThaumicAssembler) {
            return new GuiMeThaumicAssembler(player.field_71071_by, (TileMeThaumicAssembler) tile);
        }
        return null;
    }
}
