// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad: one model face (no data; nothing is drawn).
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
