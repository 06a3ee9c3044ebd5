// Stand-in for Forge's net.minecraftforge.client.model.ModelLoader: records the model location of each item and metadata.
package net.minecraftforge.client.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.model.SimpleBakedModel;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.registry.IRegistry;

public class ModelLoader {
    private static final Map<Item, Map<Integer, ModelResourceLocation>> CUSTOM = new LinkedHashMap<>();

    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        CUSTOM.computeIfAbsent(item, k -> new HashMap<>()).put(metadata, model);
    }

    /** Host: every location set, by item, then metadata. */
    public static Map<Item, Map<Integer, ModelResourceLocation>> getCustomModels() {
        return Collections.unmodifiableMap(CUSTOM);
    }

    /**
     * Host: bakes the client's models into its ModelManager's registry, a placeholder model for every item's
     * default location (name#inventory) and for every location set here, and returns that registry (for
     * ModelBakeEvent). Call after ModelRegistryEvent.
     */
    public static IRegistry<ModelResourceLocation, IBakedModel> bakeModels() {
        IRegistry<ModelResourceLocation, IBakedModel> registry = Minecraft.func_71410_x().getModelManager().getModelRegistry();
        for (Item item : Item.field_150901_e) {
            bake(registry, new ModelResourceLocation(item.getRegistryName(), "inventory"));
        }
        for (Map<Integer, ModelResourceLocation> byMeta : CUSTOM.values()) {
            for (ModelResourceLocation location : byMeta.values()) {
                bake(registry, location);
            }
        }
        return registry;
    }

    private static void bake(IRegistry<ModelResourceLocation, IBakedModel> registry, ModelResourceLocation location) {
        if (registry.func_82594_a(location) == null) {
            // Every location gets a placeholder, so a location with no model file still resolves
            // here. The game shows its missing model then.
            registry.func_82595_a(location, new SimpleBakedModel(location));
        }
    }

    /** Host: the location the game draws a stack with: the one set for its item and metadata, else name#inventory. */
    public static ModelResourceLocation getModelLocation(ItemStack stack) {
        Map<Integer, ModelResourceLocation> byMeta = CUSTOM.get(stack.func_77973_b());
        ModelResourceLocation custom = byMeta == null ? null : byMeta.get(stack.func_77960_j());
        return custom != null ? custom : new ModelResourceLocation(stack.func_77973_b().getRegistryName(), "inventory");
    }
}
