// Stand-in for Minecraft's net.minecraft.util.registry.IRegistry: a key -> value store.
package net.minecraft.util.registry;

import java.util.Set;

public interface IRegistry<K, V> extends Iterable<V> {
    V func_82594_a(K key);

    void func_82595_a(K key, V value);

    /** getKeys */
    Set<K> func_148742_b();
}
