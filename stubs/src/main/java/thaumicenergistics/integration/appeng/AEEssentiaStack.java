// Stand-in for Thaumic Energistics' thaumicenergistics.integration.appeng.AEEssentiaStack: an aspect with a long amount.
package thaumicenergistics.integration.appeng;

import appeng.api.AEApi;
import appeng.api.storage.IStorageChannel;
import appeng.util.item.AEStack;
import thaumcraft.api.aspects.Aspect;
import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;

public final class AEEssentiaStack extends AEStack<IAEEssentiaStack> implements IAEEssentiaStack {
    private final Aspect aspect;

    private AEEssentiaStack(Aspect aspect, long stackSize) {
        super(stackSize);
        this.aspect = aspect;
    }

    /** The stack as an AE stack (its amount is the size), null for no stack or no aspect. */
    public static AEEssentiaStack fromEssentiaStack(EssentiaStack stack) {
        return stack == null || stack.getAspect() == null ? null : new AEEssentiaStack(stack.getAspect(), stack.getAmount());
    }

    @Override
    public Aspect getAspect() {
        return aspect;
    }

    @Override
    public IAEEssentiaStack copy() {
        return new AEEssentiaStack(aspect, stackSize);
    }

    @Override
    public IStorageChannel<IAEEssentiaStack> getChannel() {
        return AEApi.instance().storage().getStorageChannel(IEssentiaStorageChannel.class);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEEssentiaStack && ((AEEssentiaStack) other).aspect == aspect;
    }

    @Override
    public int hashCode() {
        return aspect.getTag().hashCode();
    }

    @Override
    public String toString() {
        return stackSize + "x" + aspect.getTag();
    }
}
