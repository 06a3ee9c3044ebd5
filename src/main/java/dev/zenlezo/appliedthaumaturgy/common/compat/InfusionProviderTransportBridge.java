/*
 * Provides the essentia-transport behaviour of a Thaumic Energistics infusion provider as static
 * methods, each taking the provider as a plain Object plus the usual side argument. Stored
 * essentia is read and changed only through the provider's container methods. Suction is reported
 * only towards a neighbouring TileEssentiaOutput that can find some aspect in range. The aspect
 * offered is chosen in this order: a per-thread override set by beginWirelessRequest, then the
 * aspect requested past a neighbouring TileEssentiaInput, then the first stored aspect
 * EssentiaHandler can route from the neighbour. beginWirelessRequest returns the previous
 * override, which must be passed to endWirelessRequest so that nested requests unwind correctly.
 */
package dev.zenlezo.appliedthaumaturgy.common.compat;

import javax.annotation.Nullable;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;
import thaumcraft.common.lib.events.EssentiaHandler;
import thaumcraft.common.tiles.crafting.TileThaumatorium;
import thaumcraft.common.tiles.essentia.TileEssentiaInput;
import thaumcraft.common.tiles.essentia.TileEssentiaOutput;

import thaumicenergistics.tile.TileInfusionProvider;

public final class InfusionProviderTransportBridge {
    /**
     * Fixed suction reported whenever a suction type exists; no other amount is ever returned.
     */
    private static final int TRANSFUSER_SUCTION = 128;
    /**
     * Block range used for EssentiaHandler searches and as the extent of the scan volume in
     * findRequestedAspect.
     */
    private static final int TRANSFUSER_RANGE = 16;
    /**
     * Holds a separate value for each thread, so an override set on one thread never changes
     * answers given on another.
     */
    private static final ThreadLocal<Aspect> ACTIVE_WIRELESS_REQUEST = new ThreadLocal<>();

    private InfusionProviderTransportBridge() {}

    /**
     * Accepts any non-null side of a TileInfusionProvider whatever lies next to it; for other
     * objects it returns false rather than throwing.
     */
    public static boolean isConnectable(Object provider, EnumFacing side) {
        return side != null && validProvider(provider);
    }

    /**
     * Input follows the same rule as connection.
     */
    public static boolean canInputFrom(Object provider, EnumFacing side) {
        return isConnectable(provider, side);
    }

    /**
     * Output follows the same rule as connection.
     */
    public static boolean canOutputTo(Object provider, EnumFacing side) {
        return isConnectable(provider, side);
    }

    /**
     * Suction is worked out again on each query, so any value set here is discarded.
     */
    public static void setSuction(Object provider, Aspect aspect, int amount) {}

    @Nullable
    public static Aspect getSuctionType(Object provider, EnumFacing side) {
        final TileInfusionProvider tile = asProvider(provider);
        final TileEntity neighbor = neighbor(tile, side);
        if (!(neighbor instanceof TileEssentiaOutput)) {
            return null;
        }
        return findExternalAspect(neighbor, side);
    }

    /**
     * Returns either 0 or 128, nothing in between.
     */
    public static int getSuctionAmount(Object provider, EnumFacing side) {
        return getSuctionType(provider, side) == null ? 0 : TRANSFUSER_SUCTION;
    }

    /**
     * All or nothing: returns the full amount when the container removal succeeds and 0 otherwise.
     * Unlike getEssentiaType, this does not require the provider to be active.
     */
    public static int takeEssentia(Object provider, Aspect aspect, int amount, EnumFacing side) {
        final TileInfusionProvider tile = asProvider(provider);
        if (!serverWorldReady(tile) || aspect == null || amount <= 0 || side == null) {
            return 0;
        }
        return tile.takeFromContainer(aspect, amount) ? amount : 0;
    }

    public static int addEssentia(Object provider, Aspect aspect, int amount, EnumFacing side) {
        final TileInfusionProvider tile = asProvider(provider);
        if (!serverWorldReady(tile) || aspect == null || amount <= 0 || side == null) {
            return 0;
        }
        // The remainder is clamped to the range 0 to amount before it is subtracted. With amount
        // 10: remainder 3 gives 7, remainder -2 gives 10, remainder 15 gives 0.
        final int remainder = tile.addToContainer(aspect, amount);
        return amount - Math.max(0, Math.min(amount, remainder));
    }

    @Nullable
    public static Aspect getEssentiaType(Object provider, EnumFacing side) {
        final TileInfusionProvider tile = asProvider(provider);
        // serverReady also requires isActive(), so an inactive provider offers no essentia type
        // and therefore an amount of 0.
        if (!serverReady(tile) || side == null) {
            return null;
        }

        // An active override wins outright: it is returned only if some of it is stored, with no
        // fallback to other aspects.
        final Aspect activeRequest = ACTIVE_WIRELESS_REQUEST.get();
        if (activeRequest != null) {
            return tile.containerContains(activeRequest) > 0 ? activeRequest : null;
        }

        final TileEntity neighbor = neighbor(tile, side);
        // The aspect is looked up through findRequestedAspect, starting at the input neighbour and
        // scanning further along side, away from the provider.
        if (neighbor instanceof TileEssentiaInput) {
            final Aspect requested = findRequestedAspect(neighbor, side);
            return requested != null && tile.containerContains(requested) > 0 ? requested : null;
        }

        // Returns the first stored aspect, in Aspect.aspects iteration order, that
        // canRouteToThaumcraft accepts from the neighbour.
        for (Aspect aspect : Aspect.aspects.values()) {
            if (tile.containerContains(aspect) <= 0 || !canRouteToThaumcraft(neighbor, aspect, side)) {
                continue;
            }
            return aspect;
        }
        return null;
    }

    public static int getEssentiaAmount(Object provider, EnumFacing side) {
        final TileInfusionProvider tile = asProvider(provider);
        // Goes through getEssentiaType, so the override and neighbour rules apply, then reports
        // the whole stored count of that one aspect.
        final Aspect aspect = getEssentiaType(tile, side);
        return aspect == null ? 0 : tile.containerContains(aspect);
    }

    public static int getMinimumSuction(Object provider) {
        return 0;
    }

    @Nullable
    public static Aspect beginWirelessRequest(Aspect requested) {
        final Aspect previous = ACTIVE_WIRELESS_REQUEST.get();
        if (requested == null) {
            ACTIVE_WIRELESS_REQUEST.remove();
        } else {
            ACTIVE_WIRELESS_REQUEST.set(requested);
        }
        return previous;
    }

    /**
     * A null previous value removes this thread's entry rather than storing null in it.
     */
    public static void endWirelessRequest(@Nullable Aspect previous) {
        if (previous == null) {
            ACTIVE_WIRELESS_REQUEST.remove();
        } else {
            ACTIVE_WIRELESS_REQUEST.set(previous);
        }
    }

    /**
     * True when EssentiaHandler.canAcceptEssentia accepts the aspect from the transfuser on side
     * within TRANSFUSER_RANGE.
     */
    private static boolean canRouteToThaumcraft(TileEntity transfuser, Aspect aspect, EnumFacing side) {
        return EssentiaHandler.canAcceptEssentia(
                transfuser, aspect, side, TRANSFUSER_RANGE, false)
                || EssentiaHandler.canAcceptEssentia(
                        transfuser, aspect, side, TRANSFUSER_RANGE, false);
    }

    @Nullable
    public static Aspect findRequestedAspect(TileEntity transfuser, EnumFacing forward) {
        if (transfuser == null || transfuser.func_145831_w() == null || transfuser.func_145831_w().field_72995_K
                || forward == null) {
            return null;
        }

        Aspect bestAspect = null;
        int bestSuction = 0;
        double bestDistance = Double.MAX_VALUE;
        final BlockPos origin = transfuser.func_174877_v();
        for (int depth = 0; depth < TRANSFUSER_RANGE; depth++) {
            for (int first = -TRANSFUSER_RANGE; first <= TRANSFUSER_RANGE; first++) {
                for (int second = -TRANSFUSER_RANGE; second <= TRANSFUSER_RANGE; second++) {
                    // Skips the transfuser itself; the rest of the depth-0 layer, which lies
                    // beside it, is still scanned.
                    if (depth == 0 && first == 0 && second == 0) {
                        continue;
                    }

                    final BlockPos candidatePos = offsetInForwardVolume(
                            origin, forward, depth, first, second);
                    final TileEntity candidate = transfuser.func_145831_w()
                            .func_175625_s(candidatePos);
                    if (!(candidate instanceof IEssentiaTransport)) {
                        continue;
                    }

                    final IEssentiaTransport transport = (IEssentiaTransport) candidate;
                    Aspect requested = null;
                    int suction = 0;

                    // The Thaumatorium is queried without a side; other transports
                    // are checked on every side that accepts input.
                    if (candidate instanceof TileThaumatorium) {
                        requested = transport.getSuctionType(null);
                        suction = transport.getSuctionAmount(null);
                    } else {
                        // Keeps the highest suction among the sides that accept input; with the
                        // strict comparison, the earliest side in EnumFacing.values() wins a tie.
                        for (EnumFacing side : EnumFacing.values()) {
                            if (!transport.canInputFrom(side)) {
                                continue;
                            }
                            final Aspect type = transport.getSuctionType(side);
                            final int amount = transport.getSuctionAmount(side);
                            if (type != null && amount > suction) {
                                requested = type;
                                suction = amount;
                            }
                        }
                    }
                    // Transports with no type or no positive suction take no part in the choice.
                    if (requested == null || suction <= 0) {
                        continue;
                    }

                    final double distance = candidatePos.func_177951_i(origin);
                    // Higher suction wins, and a tie goes to the smaller func_177951_i value from
                    // origin. Example: 64 at value 4, then 64 at value 1, then 128 at value 100
                    // ends on the 128 aspect. An exact tie keeps the candidate found first.
                    if (suction > bestSuction || (suction == bestSuction
                            && distance < bestDistance)) {
                        bestAspect = requested;
                        bestSuction = suction;
                        bestDistance = distance;
                    }
                }
            }
        }
        return bestAspect;
    }

    // Moves depth steps along the forward axis and offsets across the other two axes.
    private static BlockPos offsetInForwardVolume(BlockPos origin, EnumFacing forward,
                                                  int depth, int first, int second) {
        // depth goes on the axis given by func_176740_k(), scaled by the facing's component on
        // that axis so its sign follows the direction. first and second fill the other two
        // coordinates in x, y, z order.
        switch (forward.func_176740_k()) {
            case Y:
                return origin.func_177982_a(first, depth * forward.func_96559_d(), second);
            case Z:
                return origin.func_177982_a(first, second, depth * forward.func_82599_e());
            default:
                return origin.func_177982_a(depth * forward.func_82601_c(), first, second);
        }
    }

    @Nullable
    private static Aspect findExternalAspect(TileEntity transfuser, EnumFacing side) {
        if (transfuser == null || transfuser.func_145831_w() == null || transfuser.func_145831_w().field_72995_K
                || side == null) {
            return null;
        }
        for (Aspect aspect : Aspect.aspects.values()) {
            if (EssentiaHandler.findEssentia(
                    transfuser, aspect, side, TRANSFUSER_RANGE, false)) {
                return aspect;
            }
        }
        return null;
    }

    @Nullable
    private static TileEntity neighbor(TileInfusionProvider provider, EnumFacing side) {
        if (provider == null || provider.func_145831_w() == null || side == null) {
            return null;
        }
        return provider.func_145831_w().func_175625_s(provider.func_174877_v().func_177972_a(side));
    }

    /**
     * Gate for offering essentia; it adds isActive() to the world checks in serverWorldReady.
     */
    private static boolean serverReady(TileInfusionProvider provider) {
        return provider != null && provider.func_145831_w() != null
                && !provider.func_145831_w().field_72995_K && provider.isActive();
    }

    /**
     * Gate for taking and adding essentia, which ignores whether the provider is active.
     */
    private static boolean serverWorldReady(TileInfusionProvider provider) {
        return provider != null && provider.func_145831_w() != null
                && !provider.func_145831_w().field_72995_K;
    }

    private static boolean validProvider(Object provider) {
        return provider instanceof TileInfusionProvider;
    }

    /**
     * The public methods that need the provider's container go through here, so a wrong type or a
     * null provider fails loudly instead of returning 0.
     */
    private static TileInfusionProvider asProvider(Object provider) {
        if (!(provider instanceof TileInfusionProvider)) {
            throw new IllegalArgumentException(
                    "Expected Thaumic Energistics Infusion Provider");
        }
        return (TileInfusionProvider) provider;
    }
}
