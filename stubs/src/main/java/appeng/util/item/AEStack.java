// Stand-in for AE2's appeng.util.item.AEStack: the long amount every ME stack type keeps.
package appeng.util.item;

import appeng.api.storage.data.IAEStack;

public abstract class AEStack<T extends IAEStack<T>> implements IAEStack<T> {
    protected long stackSize;

    protected AEStack(long stackSize) {
        this.stackSize = stackSize;
    }

    @Override
    public long getStackSize() {
        return stackSize;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T setStackSize(long size) {
        this.stackSize = size;
        return (T) this;
    }

    @Override
    public void incStackSize(long amount) {
        stackSize += amount;
    }

    @Override
    public void decStackSize(long amount) {
        stackSize -= amount;
    }

    /**
     * Only a positive amount counts here; AE2 also counts negative amounts, requestable counts and
     * craftable stacks.
     */
    @Override
    public boolean isMeaningful() {
        return stackSize > 0;
    }
}
