// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ModelResourceLocation: "namespace:path#variant".
package net.minecraft.client.renderer.block.model;

import java.util.Locale;

import net.minecraft.util.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(String location, String variant) {
        super(location);
        // An empty variant stays empty here and a null one throws, unlike Minecraft, which stores
        // "normal" for either.
        this.variant = variant.toLowerCase(Locale.ROOT);
    }

    public ModelResourceLocation(ResourceLocation location, String variant) {
        this(location.toString(), variant);
    }

    /** getVariant */
    public String func_177518_c() {
        return variant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation && super.equals(o) && variant.equals(((ModelResourceLocation) o).variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
