// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.SimpleBakedModel: a placeholder model baked for a location.
package net.minecraft.client.renderer.block.model;

import java.util.Collections;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;

/**
 * Every getter returns a fixed value (no quads, a null sprite), unlike Minecraft's, which returns
 * the quads, flags and sprite it was built with.
 */
public class SimpleBakedModel implements IBakedModel {
    private final ModelResourceLocation location;

    public SimpleBakedModel(ModelResourceLocation location) {
        this.location = location;
    }

    @Override
    public List<BakedQuad> func_188616_a(IBlockState state, EnumFacing side, long rand) {
        return Collections.emptyList();
    }

    @Override
    public boolean func_177555_b() {
        return true;
    }

    @Override
    public boolean func_177556_c() {
        return false;
    }

    @Override
    public boolean func_188618_c() {
        return false;
    }

    @Override
    public TextureAtlasSprite func_177554_e() {
        return null;
    }

    @Override
    public ItemCameraTransforms func_177552_f() {
        return ItemCameraTransforms.field_178357_a;
    }

    @Override
    public ItemOverrideList func_188617_f() {
        return ItemOverrideList.field_188022_a;
    }

    @Override
    public String toString() {
        return "model " + location;
    }
}
