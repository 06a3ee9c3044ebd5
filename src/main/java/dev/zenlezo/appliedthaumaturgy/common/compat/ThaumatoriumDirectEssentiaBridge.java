/*
 * Moves essentia into a Thaumatorium straight from a nearby infusion provider.
 * fillFromInfusionProvider reads the aspect the machine is requesting and asks
 * extractFromAnyProvider for one unit from the nearest provider within 16 blocks that can supply
 * it. It then offers that unit to the machine, returns any part the machine did not take to the
 * same provider, and sends a transfer effect when something was accepted. ProviderExtraction
 * carries the chosen provider and the extracted amount between these steps.
 */
package dev.zenlezo.appliedthaumaturgy.common.compat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.common.lib.network.PacketHandler;
import thaumcraft.common.lib.network.fx.PacketFXEssentiaSource;
import thaumcraft.common.tiles.crafting.TileThaumatorium;

import thaumicenergistics.tile.TileInfusionProvider;

public final class ThaumatoriumDirectEssentiaBridge {
    private static final int PROVIDER_RANGE = 16;
    /**
     * Squared, so it can be compared directly with squared block distances: 16 gives 256.
     */
    private static final double PROVIDER_RANGE_SQ = PROVIDER_RANGE * PROVIDER_RANGE;
    private static final int FX_EXTENSION = 5;

    private ThaumatoriumDirectEssentiaBridge() {
    }

    /**
     * Returns true only when the machine accepted at least one unit. Any of these returns false
     * with nothing moved: a candidate that is not a Thaumatorium, a null world, a set
     * field_72995_K flag, a null suction type or a suction amount of zero or less.
     */
    public static boolean fillFromInfusionProvider(final Object candidate) {
        if (!(candidate instanceof TileThaumatorium)) {
            return false;
        }

        final TileThaumatorium machine = (TileThaumatorium) candidate;
        final World world = machine.func_145831_w();
        if (world == null || world.field_72995_K) {
            return false;
        }

        final Aspect requested = machine.getSuctionType(null);
        if (requested == null || machine.getSuctionAmount(null) <= 0) {
            return false;
        }

        final ProviderExtraction extraction = extractFromAnyProvider(world, machine.func_174877_v(), requested);
        if (extraction == null) {
            return false;
        }

        final int remainder = machine.addToContainer(requested, extraction.amount);
        // The return of addToContainer is treated as the leftover, and a negative leftover is
        // clamped to zero so accepted never exceeds the extracted amount. Example: extracted 1
        // with remainder 1 gives accepted 0, so the unit goes back to the provider and false is
        // returned.
        final int accepted = extraction.amount - Math.max(0, remainder);

        // Give back whatever the machine could not take.
        if (remainder > 0) {
            InfusionProviderTransportBridge.addEssentia(extraction.provider, requested, remainder, EnumFacing.UP);
        }
        if (accepted <= 0) {
            return false;
        }

        // The effect is sent only after a successful transfer, so failed attempts produce no
        // visuals.
        sendTransferFx(extraction.provider, machine, requested);
        return true;
    }

    /**
     * Scans every tile entity in the world's list and keeps providers for which func_145837_r is
     * false and whose squared distance to the machine is at most 256. Returns the first provider
     * that yields a positive amount, or null when none does.
     */
    @Nullable
    private static ProviderExtraction extractFromAnyProvider(
            final World world,
            final BlockPos machinePos,
            final Aspect requested) {
        final List<TileInfusionProvider> candidates = new ArrayList<>();
        for (final TileEntity tile : world.field_147482_g) {
            if (!(tile instanceof TileInfusionProvider) || tile.func_145837_r()) {
                continue;
            }
            if (tile.func_174877_v().func_177951_i(machinePos) <= PROVIDER_RANGE_SQ) {
                candidates.add((TileInfusionProvider) tile);
            }
        }

        // Nearest providers are tried first.
        candidates.sort(Comparator.comparingDouble(tile -> tile.func_174877_v().func_177951_i(machinePos)));

        for (final TileInfusionProvider tile : candidates) {
            // Asks each provider, through the UP face, for a single unit of the requested aspect.
            final int extracted = InfusionProviderTransportBridge.takeEssentia(tile, requested, 1, EnumFacing.UP);
            if (extracted > 0) {
                return new ProviderExtraction(tile, extracted);
            }
        }
        return null;
    }

    private static final class ProviderExtraction {
        private final TileInfusionProvider provider;
        private final int amount;

        private ProviderExtraction(final TileInfusionProvider provider, final int amount) {
            this.provider = provider;
            this.amount = amount;
        }
    }

    /**
     * Sends the essentia-source effect to clients within 32 blocks of the machine in its
     * dimension. Each offset is the target minus the source on one axis, cast to byte. This fits,
     * because a squared distance of at most 256 keeps every axis difference within 16.
     */
    private static void sendTransferFx(
            final TileInfusionProvider provider,
            final TileThaumatorium machine,
            final Aspect aspect) {
        final BlockPos source = provider.func_174877_v();
        final BlockPos target = machine.func_174877_v();
        PacketHandler.INSTANCE.sendToAllAround(
                new PacketFXEssentiaSource(
                        target,
                        (byte) (target.func_177958_n() - source.func_177958_n()),
                        (byte) (target.func_177956_o() - source.func_177956_o()),
                        (byte) (target.func_177952_p() - source.func_177952_p()),
                        aspect.getColor(),
                        FX_EXTENSION),
                new NetworkRegistry.TargetPoint(
                        machine.func_145831_w().field_73011_w.getDimension(),
                        target.func_177958_n(),
                        target.func_177956_o(),
                        target.func_177952_p(),
                        32.0D));
    }
}
