// Stand-in for Minecraft's net.minecraft.util.ResourceLocation: "namespace:path" identifier.
package net.minecraft.util;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String resourceDomain;
    protected final String resourcePath;

    public ResourceLocation(String name) {
        int i = name.indexOf(':');
        // "a:b" keeps namespace "a" here; Minecraft keeps a namespace only when the colon is past
        // index 1.
        this.resourceDomain = (i > 0 ? name.substring(0, i) : "minecraft").toLowerCase(java.util.Locale.ROOT);
        this.resourcePath = (i >= 0 ? name.substring(i + 1) : name).toLowerCase(java.util.Locale.ROOT);
    }

    public ResourceLocation(String namespace, String path) {
        this.resourceDomain = (namespace == null || namespace.isEmpty() ? "minecraft" : namespace).toLowerCase(java.util.Locale.ROOT);
        this.resourcePath = path.toLowerCase(java.util.Locale.ROOT);
    }

    public String getResourceDomain() {
        return resourceDomain;
    }

    @Override
    public String toString() {
        return resourceDomain + ":" + resourcePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation && resourceDomain.equals(((ResourceLocation) o).resourceDomain)
                && resourcePath.equals(((ResourceLocation) o).resourcePath);
    }

    @Override
    public int hashCode() {
        return 31 * resourceDomain.hashCode() + resourcePath.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = resourceDomain.compareTo(o.resourceDomain);
        return c != 0 ? c : resourcePath.compareTo(o.resourcePath);
    }
}
