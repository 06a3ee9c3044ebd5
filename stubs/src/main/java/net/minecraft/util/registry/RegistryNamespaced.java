// Stand-in for Minecraft's net.minecraft.util.registry.RegistryNamespaced: a registry with names and numeric ids.
package net.minecraft.util.registry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RegistryNamespaced<K, V> extends RegistrySimple<K, V> {
    private final Map<V, K> names = new IdentityHashMap<>();
    private final Map<V, Integer> ids = new IdentityHashMap<>();
    private final List<V> byId = new ArrayList<>();

    /** register with an explicit id */
    public void func_177775_a(int id, K key, V value) {
        while (byId.size() <= id) {
            byId.add(null);
        }
        byId.set(id, value);
        ids.put(value, id);
        func_82595_a(key, value);
    }

    @Override
    public void func_82595_a(K key, V value) {
        V old = registryObjects.get(key);
        if (old != null && old != value) {
            names.remove(old);
            Integer id = ids.remove(old);
            if (id != null) {
                byId.set(id, value);
                ids.put(value, id);
            }
        }
        // A value put without an id gets the next free one here; Minecraft's putObject assigns no
        // id, so getIDForObject gives -1.
        if (!ids.containsKey(value)) {
            ids.put(value, byId.size());
            byId.add(value);
        }
        names.put(value, key);
        super.func_82595_a(key, value);
    }

    public K func_177774_c(V value) {
        return names.get(value);
    }

    /** getIDForObject (-1 if absent) */
    public int func_148757_b(V value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    /** getObjectById (null if absent) */
    public V func_148754_a(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }
}
