// Stand-in for AE2's appeng.util.item.AEItemStack: an item type (item, damage, NBT) with a long amount.
package appeng.util.item;

import appeng.api.AEApi;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;

import net.minecraft.item.ItemStack;

public final class AEItemStack extends AEStack<IAEItemStack> implements IAEItemStack {
    private final ItemStack definition;

    private AEItemStack(ItemStack definition, long stackSize) {
        super(stackSize);
        this.definition = definition;
    }

    /** The stack as an AE stack (its count is the size), null for an empty stack. */
    public static AEItemStack fromItemStack(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return null;
        }
        ItemStack one = stack.func_77946_l();
        one.func_190920_e(1);
        return new AEItemStack(one, stack.func_190916_E());
    }

    @Override
    public ItemStack createItemStack() {
        ItemStack stack = definition.func_77946_l();
        stack.func_190920_e((int) Math.max(0, Math.min(Integer.MAX_VALUE, stackSize)));
        return stack;
    }

    @Override
    public boolean isSameType(IAEItemStack other) {
        return other instanceof AEItemStack && isSameType(((AEItemStack) other).definition);
    }

    @Override
    public boolean isSameType(ItemStack other) {
        return other != null && !other.func_190926_b() && ItemStack.func_179545_c(definition, other)
                && ItemStack.func_77970_a(definition, other);
    }

    @Override
    public IAEItemStack copy() {
        return new AEItemStack(definition.func_77946_l(), stackSize);
    }

    @Override
    public IStorageChannel<IAEItemStack> getChannel() {
        return AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class);
    }

    /**
     * Only another AEItemStack can be equal here; AE2's equals also matches a plain ItemStack of
     * the same type.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof AEItemStack && isSameType((AEItemStack) other);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(definition.func_77973_b()) * 31 + definition.func_77960_j();
    }

    @Override
    public String toString() {
        return stackSize + "x" + definition.func_77973_b().getRegistryName() + "@" + definition.func_77960_j();
    }
}
