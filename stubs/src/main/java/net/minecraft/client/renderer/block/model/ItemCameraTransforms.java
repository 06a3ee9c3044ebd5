// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemCameraTransforms: item display transforms (none kept).
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    /** DEFAULT */
    public static final ItemCameraTransforms field_178357_a = new ItemCameraTransforms();
}
