/*
 * Lets an essentia input or output tile feed a Thaumatorium within three blocks through
 * Thaumcraft's EssentiaHandler drain. fillThaumatorium finds the nearest machine with an active
 * request and records each transfuser's requested aspect in ACTIVE_REQUESTS, so sources are
 * refreshed only when that aspect changes. It wraps the drain in the begin/end wireless request
 * pair of InfusionProviderTransportBridge, so the earlier request is restored on every exit. base
 * resolves either half of a Thaumatorium to the machine tile.
 */
package dev.zenlezo.appliedthaumaturgy.common.compat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.lib.events.EssentiaHandler;
import thaumcraft.common.tiles.crafting.TileThaumatorium;
import thaumcraft.common.tiles.crafting.TileThaumatoriumTop;
import thaumcraft.common.tiles.essentia.TileEssentiaInput;
import thaumcraft.common.tiles.essentia.TileEssentiaOutput;

public final class ThaumatoriumTransfuserBridge {
    private static final int MACHINE_RADIUS = 3;
    private static final int TRANSFUSER_RANGE = 16;
    /**
     * Keyed weakly by transfuser tile. An entry is dropped whenever no requesting machine or no
     * valid request is found.
     */
    private static final Map<TileEntity, Aspect> ACTIVE_REQUESTS = Collections.synchronizedMap(new WeakHashMap<>());

    private ThaumatoriumTransfuserBridge() {
    }

    /**
     * Returns false only when no drain is attempted: wrong tile type, null world, set
     * field_72995_K flag, or no requesting machine. Once a drain is attempted, it returns true
     * whether or not any essentia arrived.
     */
    public static boolean fillThaumatorium(final Object candidate) {
        if (!(candidate instanceof TileEssentiaInput) && !(candidate instanceof TileEssentiaOutput)) {
            return false;
        }

        final TileEntity transfuser = (TileEntity) candidate;
        final World world = transfuser.func_145831_w();
        if (world == null || world.field_72995_K) {
            return false;
        }

        final TileThaumatorium machine = findRequestingMachine(world, transfuser.func_174877_v());
        if (machine == null) {
            ACTIVE_REQUESTS.remove(transfuser);
            return false;
        }

        final Aspect requested = machine.getSuctionType(null);
        if (requested == null || machine.getSuctionAmount(null) <= 0) {
            ACTIVE_REQUESTS.remove(transfuser);
            return false;
        }

        // Source lookup is refreshed whenever the requested aspect changes.
        final Aspect previous = ACTIVE_REQUESTS.put(transfuser, requested);
        // Compared by reference. A first request, where previous is null, also triggers a refresh.
        if (previous != requested) {
            EssentiaHandler.refreshSources(transfuser);
        }

        final Aspect previousRequest = InfusionProviderTransportBridge.beginWirelessRequest(requested);
        try {
            // Drains from sources within range 16. A failed drain still counts as handled and
            // returns true.
            if (!EssentiaHandler.drainEssentiaWithConfirmation(
                    transfuser,
                    requested,
                    null,
                    TRANSFUSER_RANGE,
                    false,
                    5)) {
                return true;
            }

            // The drain is only confirmed once the machine has taken the essentia.
            if (machine.addToContainer(requested, 1) <= 0) {
                EssentiaHandler.confirmDrain();
                return true;
            }

            return true;
        } finally {
            // Runs on every exit path, including both early returns, so the wireless request
            // active before this call is always put back.
            InfusionProviderTransportBridge.endWirelessRequest(previousRequest);
        }
    }

    /**
     * Checks the 7x7x7 cube around origin but keeps only cells within squared distance 9, which is
     * a sphere of radius 3. It only looks up cells strictly closer than the best so far, so on a
     * tie the first cell in dx, dy, dz order wins. Example: a machine at offset (1,1,1) has
     * squared distance 3 and beats one at (0,0,2) with 4.
     */
    @Nullable
    private static TileThaumatorium findRequestingMachine(
            final World world,
            final BlockPos origin) {
        TileThaumatorium best = null;
        double bestDistance = Double.MAX_VALUE;
        // A single mutable position is reused for all 343 cells of the scan.
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -MACHINE_RADIUS; dx <= MACHINE_RADIUS; dx++) {
            for (int dy = -MACHINE_RADIUS; dy <= MACHINE_RADIUS; dy++) {
                for (int dz = -MACHINE_RADIUS; dz <= MACHINE_RADIUS; dz++) {
                    cursor.func_181079_c(origin.func_177958_n() + dx, origin.func_177956_o() + dy,
                            origin.func_177952_p() + dz);
                    final double distance = origin.func_177951_i(cursor);
                    if (distance > 9.0D || distance >= bestDistance) {
                        continue;
                    }

                    final TileEntity tile = world.func_175625_s(cursor);
                    final TileThaumatorium machine = base(tile);
                    if (machine != null && machine.getSuctionType(null) != null && machine.getSuctionAmount(null) > 0) {
                        best = machine;
                        bestDistance = distance;
                    }
                }
            }
        }

        return best;
    }

    /**
     * Returns the tile itself if it is a Thaumatorium. For a top tile it returns the cached link,
     * filling that cache from the tile at the position func_177977_b gives when the cache is
     * unset. Anything else, including null, yields null.
     */
    @Nullable
    private static TileThaumatorium base(final TileEntity tile) {
        if (tile instanceof TileThaumatorium) {
            return (TileThaumatorium) tile;
        }
        if (!(tile instanceof TileThaumatoriumTop)) {
            return null;
        }

        final TileThaumatoriumTop top = (TileThaumatoriumTop) tile;
        if (top.thaumatorium != null) {
            return top.thaumatorium;
        }

        final TileEntity below = top.func_145831_w().func_175625_s(top.func_174877_v().func_177977_b());
        if (below instanceof TileThaumatorium) {
            top.thaumatorium = (TileThaumatorium) below;
            return top.thaumatorium;
        }
        return null;
    }
}
