/*
 * Client half of the proxy: preInit binds special renderers for the two tile entity types and
 * registers one overlay instance on the Forge event bus. Essentia data arriving from the server is
 * handed to the overlay's static store.
 */
package dev.zenlezo.appliedthaumaturgy.client;

import dev.zenlezo.appliedthaumaturgy.client.render.RenderMatrixBridge;
import dev.zenlezo.appliedthaumaturgy.client.render.RenderMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.CommonProxy;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;
import dev.zenlezo.appliedthaumaturgy.common.tile.TileMeThaumicAssembler;

import java.util.Map;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;

public final class ClientProxy extends CommonProxy {
    @Override public void preInit() {
        ClientRegistry.bindTileEntitySpecialRenderer(TileMatrixBridge.class, new RenderMatrixBridge());
        ClientRegistry.bindTileEntitySpecialRenderer(TileMeThaumicAssembler.class, new RenderMeThaumicAssembler());
        MinecraftForge.EVENT_BUS.register(new CraftingEssentiaOverlay());
    }

    /**
     * Forwards the maps as given; the overlay copies their entries into its own maps, replacing
     * any earlier reply.
     */
    @Override public void handleCraftingEssentia(int status, Map<String, Integer> required, Map<String, Long> available) {
        CraftingEssentiaOverlay.accept(status, required, available);
    }
}
