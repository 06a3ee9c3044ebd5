// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverride: one model override (the stand-in reads none from JSON).
package net.minecraft.client.renderer.block.model;

public class ItemOverride {
}
