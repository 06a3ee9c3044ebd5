// Stand-in for AE2's appeng.util.item.ItemList, made generic so every channel (items, ThE's essentia) can use it.
package appeng.util.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

public final class ItemList<T extends IAEStack<T>> implements IItemList<T> {
    private final Map<T, T> entries = new LinkedHashMap<>();

    @Override
    public void add(T option) {
        if (option == null) {
            return;
        }
        T existing = entries.get(option);
        if (existing == null) {
            // A new stack of size zero or less is dropped here, while AE2 stores it as given.
            if (option.isMeaningful()) {
                T copy = option.copy();
                entries.put(copy, copy);
            }
            return;
        }
        existing.incStackSize(option.getStackSize());
        if (!existing.isMeaningful()) {
            entries.remove(existing);
        }
    }

    @Override
    public void addStorage(T option) {
        add(option);
    }

    @Override
    public T findPrecise(T i) {
        return i == null ? null : entries.get(i);
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public int size() {
        return entries.size();
    }

    /** Iterates the live entries (over a snapshot, so the list may change meanwhile). */
    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(entries.values()).iterator();
    }
}
