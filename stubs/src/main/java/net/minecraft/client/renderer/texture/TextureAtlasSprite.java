// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: a sprite on the texture atlas (type only).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
