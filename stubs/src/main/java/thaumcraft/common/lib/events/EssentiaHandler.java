// Stand-in for Thaumcraft 6's thaumcraft.common.lib.events.EssentiaHandler: wireless essentia between a tile and the
// essentia sources (IAspectSource) within range of it.
package thaumcraft.common.lib.events;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IAspectSource;

public final class EssentiaHandler {
    /** Source positions found per asking tile, nearest first; kept until refreshSources (empty scans are not kept). */
    private static final Map<TileEntity, List<BlockPos>> SOURCES = new WeakHashMap<>();
    private static IAspectSource pendingSource;
    private static Aspect pendingAspect;

    private EssentiaHandler() {
    }

    /** True when a source within range holds the aspect. */
    public static boolean findEssentia(TileEntity tile, Aspect aspect, EnumFacing direction, int range,
            boolean ignoreMirror) {
        return findHolder(tile, aspect, range) != null;
    }

    /** True when a source within range would accept the aspect. */
    public static boolean canAcceptEssentia(TileEntity tile, Aspect aspect, EnumFacing direction, int range,
            boolean ignoreMirror) {
        for (IAspectSource source : sources(tile, range)) {
            if (source.doesContainerAccept(aspect)) {
                return true;
            }
        }
        return false;
    }

    /** Takes one unit of the aspect from the nearest source holding it. */
    public static boolean drainEssentia(TileEntity tile, Aspect aspect, EnumFacing direction, int range, int ext) {
        IAspectSource source = findHolder(tile, aspect, range);
        return source != null && source.takeFromContainer(aspect, 1);
    }

    /** Finds the nearest source holding the aspect and remembers it; confirmDrain then takes the unit. */
    public static boolean drainEssentiaWithConfirmation(TileEntity tile, Aspect aspect, EnumFacing direction,
            int range, boolean ignoreMirror, int ext) {
        pendingSource = findHolder(tile, aspect, range);
        pendingAspect = aspect;
        return pendingSource != null;
    }

    /** Takes one unit from the source the last drainEssentiaWithConfirmation found. */
    public static void confirmDrain() {
        if (pendingSource != null) {
            pendingSource.takeFromContainer(pendingAspect, 1);
        }
        pendingSource = null;
        pendingAspect = null;
    }

    /** Puts one unit of the aspect into the nearest source that accepts it. */
    public static boolean addEssentia(TileEntity tile, Aspect aspect, EnumFacing direction, int range,
            boolean ignoreMirror, int ext) {
        for (IAspectSource source : sources(tile, range)) {
            if (source.doesContainerAccept(aspect) && source.addToContainer(aspect, 1) == 0) {
                return true;
            }
        }
        return false;
    }

    public static void refreshSources(TileEntity tile) {
        SOURCES.remove(tile);
    }

    private static IAspectSource findHolder(TileEntity tile, Aspect aspect, int range) {
        for (IAspectSource source : sources(tile, range)) {
            if (source.containerContains(aspect) > 0) {
                return source;
            }
        }
        return null;
    }

    private static List<IAspectSource> sources(TileEntity tile, int range) {
        World world = tile == null ? null : tile.func_145831_w();
        List<IAspectSource> result = new ArrayList<>();
        if (world == null) {
            return result;
        }
        BlockPos origin = tile.func_174877_v();
        List<BlockPos> positions = SOURCES.get(tile);
        if (positions == null) {
            positions = new ArrayList<>();
            for (TileEntity other : world.field_147482_g) {
                BlockPos pos = other.func_174877_v();
                if (other != tile && other instanceof IAspectSource
                        && Math.abs(pos.func_177958_n() - origin.func_177958_n()) <= range
                        && Math.abs(pos.func_177956_o() - origin.func_177956_o()) <= range
                        && Math.abs(pos.func_177952_p() - origin.func_177952_p()) <= range) {
                    positions.add(pos);
                }
            }
            positions.sort(Comparator.comparingDouble(pos -> pos.func_177951_i(origin)));
            if (!positions.isEmpty()) {
                SOURCES.put(tile, positions);
            }
        }
        for (BlockPos pos : positions) {
            TileEntity other = world.func_175625_s(pos);
            if (other != tile && other instanceof IAspectSource && !other.func_145837_r()) {
                result.add((IAspectSource) other);
            }
        }
        return result;
    }
}
