// Stand-in for Minecraft's net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher: tile class -> renderer.
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {
    /** instance */
    public static final TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    /** renderers */
    public final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>> field_147559_m = new HashMap<>();

    /** getRenderer: the renderer bound to the class or its nearest superclass, or null. */
    @SuppressWarnings("unchecked")
    public <T extends TileEntity> TileEntitySpecialRenderer<T> func_147546_a(Class<? extends TileEntity> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            TileEntitySpecialRenderer<? extends TileEntity> renderer = field_147559_m.get(c);
            if (renderer != null) {
                return (TileEntitySpecialRenderer<T>) renderer;
            }
        }
        return null;
    }

    /** getRenderer */
    public <T extends TileEntity> TileEntitySpecialRenderer<T> func_147547_b(TileEntity tile) {
        return tile == null ? null : func_147546_a(tile.getClass());
    }

    /** render: the tile through its bound renderer, at x, y, z relative to the camera. */
    public void func_192854_a(TileEntity tile, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
        TileEntitySpecialRenderer<TileEntity> renderer = func_147547_b(tile);
        if (renderer != null) {
            renderer.func_192841_a(tile, x, y, z, partialTicks, destroyStage, alpha);
        }
    }
}
