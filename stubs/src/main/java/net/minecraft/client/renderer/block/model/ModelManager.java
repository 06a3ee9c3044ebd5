// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ModelManager: the baked model registry.
package net.minecraft.client.renderer.block.model;

import net.minecraft.util.registry.IRegistry;
import net.minecraft.util.registry.RegistrySimple;

public class ModelManager {
    private final IRegistry<ModelResourceLocation, IBakedModel> modelRegistry = new RegistrySimple<>();
    private final IBakedModel missingModel = new SimpleBakedModel(new ModelResourceLocation("builtin/missing", "missing"));

    /** getModel: the baked model at the location, or the missing model. */
    public IBakedModel func_174953_a(ModelResourceLocation location) {
        IBakedModel model = modelRegistry.func_82594_a(location);
        return model == null ? missingModel : model;
    }

    /** Host: the baked models by location. */
    public IRegistry<ModelResourceLocation, IBakedModel> getModelRegistry() {
        return modelRegistry;
    }
}
