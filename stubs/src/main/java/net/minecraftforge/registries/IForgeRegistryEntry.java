// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistryEntry: something with a registry name.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    ResourceLocation getRegistryName();

    class Impl<T> implements IForgeRegistryEntry<T> {
        private ResourceLocation registryName;

        @SuppressWarnings("unchecked")
        @Override
        public final T setRegistryName(ResourceLocation name) {
            if (registryName != null) {
                throw new IllegalStateException("Registry name already set: " + registryName + " -> " + name);
            }
            registryName = name;
            return (T) this;
        }

        public final T setRegistryName(String modId, String path) {
            return setRegistryName(new ResourceLocation(modId, path));
        }

        public final T setRegistryName(String name) {
            // A name without a colon gets the minecraft namespace here, while Forge puts the
            // active mod's id in front of it.
            return setRegistryName(new ResourceLocation(name));
        }

        @Override
        public final ResourceLocation getRegistryName() {
            return registryName;
        }
    }
}
