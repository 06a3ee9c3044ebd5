// Stand-in for Minecraft's net.minecraft.util.registry.RegistrySimple: a map-backed registry in insertion order.
package net.minecraft.util.registry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegistrySimple<K, V> implements IRegistry<K, V> {
    protected final Map<K, V> registryObjects = new LinkedHashMap<>();

    @Override
    public V func_82594_a(K key) {
        return registryObjects.get(key);
    }

    @Override
    public void func_82595_a(K key, V value) {
        registryObjects.put(key, value);
    }

    @Override
    public Set<K> func_148742_b() {
        // Live and removable here; Minecraft returns an unmodifiable view.
        return registryObjects.keySet();
    }

    /** containsKey */
    public boolean func_148741_d(K key) {
        return registryObjects.containsKey(key);
    }

    @Override
    public Iterator<V> iterator() {
        return registryObjects.values().iterator();
    }
}
