// Stand-in for AE2's ME storage of one channel on a grid (its NetworkInventoryHandler + monitor): it really
// stores. Injects return what did not fit, extracts what was taken, SIMULATE changes nothing.
package appeng.me.storage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import appeng.api.config.AccessRestriction;
import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

/**
 * Storage here is a single list of stacks limited by one total amount. In AE2 the storage comes
 * from the cells on the grid, ordered by priority, and each cell limits both bytes and the number
 * of types.
 */
public final class MEMonitor<T extends IAEStack<T>> implements IMEMonitor<T> {
    private final IStorageChannel<T> channel;
    private final IItemList<T> list;
    private final Consumer<T> onInjected;
    private final Map<IMEMonitorHandlerReceiver<T>, Object> listeners = new LinkedHashMap<>();
    private long capacity = -1;

    /** onInjected (may be null) hears every amount really stored. */
    public MEMonitor(IStorageChannel<T> channel, Consumer<T> onInjected) {
        this.channel = channel;
        this.list = channel.createList();
        this.onInjected = onInjected;
    }

    /** Host: the total amount this storage holds (all types together); -1 is unlimited. */
    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    private long room() {
        if (capacity < 0) {
            return Long.MAX_VALUE;
        }
        long stored = 0;
        for (T stack : list) {
            stored += stack.getStackSize();
        }
        return Math.max(0, capacity - stored);
    }

    @Override
    public IItemList<T> getStorageList() {
        return list;
    }

    @Override
    public IItemList<T> getAvailableItems(IItemList<T> out) {
        for (T stack : list) {
            out.add(stack);
        }
        return out;
    }

    @Override
    public T injectItems(T input, Actionable type, IActionSource src) {
        if (input == null || !input.isMeaningful()) {
            return null;
        }
        long accepted = Math.min(input.getStackSize(), room());
        if (accepted > 0 && type == Actionable.MODULATE) {
            T stored = input.copy().setStackSize(accepted);
            list.add(stored);
            changed(stored, src);
            if (onInjected != null) {
                onInjected.accept(stored.copy());
            }
        }
        return accepted == input.getStackSize() ? null : input.copy().setStackSize(input.getStackSize() - accepted);
    }

    @Override
    public T extractItems(T request, Actionable mode, IActionSource src) {
        T stored = request == null ? null : list.findPrecise(request);
        if (stored == null || request.getStackSize() <= 0) {
            return null;
        }
        long taken = Math.min(stored.getStackSize(), request.getStackSize());
        T result = stored.copy().setStackSize(taken);
        if (mode == Actionable.MODULATE) {
            list.add(result.copy().setStackSize(-taken));
            changed(result.copy().setStackSize(-taken), src);
        }
        return result;
    }

    private void changed(T change, IActionSource src) {
        for (Map.Entry<IMEMonitorHandlerReceiver<T>, Object> entry : new LinkedHashMap<>(listeners).entrySet()) {
            if (entry.getKey().isValid(entry.getValue())) {
                entry.getKey().postChange(this, Collections.singletonList(change), src);
            } else {
                listeners.remove(entry.getKey());
            }
        }
    }

    @Override
    public IStorageChannel<T> getChannel() {
        return channel;
    }

    @Override
    public AccessRestriction getAccess() {
        return AccessRestriction.READ_WRITE;
    }

    @Override
    public boolean isPrioritized(T input) {
        return false;
    }

    @Override
    public boolean canAccept(T input) {
        return room() > 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getSlot() {
        return 0;
    }

    @Override
    public boolean validForPass(int pass) {
        return true;
    }

    @Override
    public void addListener(IMEMonitorHandlerReceiver<T> listener, Object verificationToken) {
        listeners.put(listener, verificationToken);
    }

    @Override
    public void removeListener(IMEMonitorHandlerReceiver<T> listener) {
        listeners.remove(listener);
    }
}
