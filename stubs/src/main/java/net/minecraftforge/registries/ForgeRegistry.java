// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: an IForgeRegistry over a vanilla RegistryNamespaced.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class ForgeRegistry<V extends IForgeRegistryEntry<V>> implements IForgeRegistry<V> {
    private final RegistryNamespaced<ResourceLocation, V> store;

    public ForgeRegistry(RegistryNamespaced<ResourceLocation, V> store) {
        this.store = store;
    }

    /** Registers under the entry's registry name; a missing name or a name taken by another entry is an error. */
    @Override
    public void register(V value) {
        ResourceLocation name = value.getRegistryName();
        if (name == null) {
            throw new IllegalArgumentException("Registry entry without a registry name: " + value);
        }
        V old = store.func_82594_a(name);
        if (old != null && old != value) {
            throw new IllegalArgumentException("Registry name " + name + " is already taken by " + old);
        }
        store.func_82595_a(name, value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return store.func_148741_d(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        // Forge's registry gives its default value (air, for blocks and items) for an unknown key;
        // here the result is whatever the wrapped store's lookup gives, which is null for a plain
        // RegistryNamespaced.
        return store.func_82594_a(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return store.func_177774_c(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return store.func_148742_b();
    }

    @Override
    public Collection<V> getValuesCollection() {
        Collection<V> values = new ArrayList<>();
        store.forEach(values::add);
        return values;
    }

    @Override
    public Iterator<V> iterator() {
        return getValuesCollection().iterator();
    }
}
