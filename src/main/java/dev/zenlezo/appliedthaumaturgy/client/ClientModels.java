/*
 * Registers client item models for the mod's blocks and items, then replaces the infusion
 * pattern's baked model with a wrapper. registerModels maps each item, and each metadata of the
 * two component items, to an inventory model location. bakeDynamicPatternModel later looks up the
 * model baked under the pattern's location and swaps in PatternOutputModel. That wrapper answers
 * every query from the base model, except that its override list makes an encoded pattern render
 * as the item it outputs.
 */
package dev.zenlezo.appliedthaumaturgy.client;

import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemMatrixComponent;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemPatternworkComponent;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "appliedthaumaturgy", value = Side.CLIENT)
public final class ClientModels {
    private ClientModels() {}

    @SubscribeEvent
    public static void registerModels(ModelRegistryEvent event) {
        // The three blocks are registered through the Item obtained from each block, at metadata
        // 0, with the block's registry name as the model path.
        ModelLoader.setCustomModelResourceLocation(Item.func_150898_a(ModContent.MATRIX_BRIDGE), 0, new ModelResourceLocation(ModContent.MATRIX_BRIDGE.getRegistryName(), "inventory"));
        ModelLoader.setCustomModelResourceLocation(Item.func_150898_a(ModContent.RITUAL_PATTERN_TERMINAL), 0, new ModelResourceLocation(ModContent.RITUAL_PATTERN_TERMINAL.getRegistryName(), "inventory"));
        ModelLoader.setCustomModelResourceLocation(Item.func_150898_a(ModContent.ME_THAUMIC_ASSEMBLER), 0, new ModelResourceLocation(ModContent.ME_THAUMIC_ASSEMBLER.getRegistryName(), "inventory"));
        ModelLoader.setCustomModelResourceLocation(ModContent.INFUSION_PATTERN, 0, new ModelResourceLocation(ModContent.INFUSION_PATTERN.getRegistryName(), "inventory"));
        // Metadata 0 to 2 each get a separate model file named by suffix; a new variant needs a
        // matching model.
        for (int meta = 0; meta < ItemMatrixComponent.TYPE_COUNT; meta++) ModelLoader.setCustomModelResourceLocation(ModContent.MATRIX_COMPONENT, meta, new ModelResourceLocation("appliedthaumaturgy:matrix_component_" + meta, "inventory"));
        // Patternwork components follow the same per-metadata scheme as matrix components, with
        // the count taken from ItemPatternworkComponent.TYPE_COUNT.
        for (int meta = 0; meta < ItemPatternworkComponent.TYPE_COUNT; meta++) ModelLoader.setCustomModelResourceLocation(ModContent.PATTERNWORK_COMPONENT, meta, new ModelResourceLocation("appliedthaumaturgy:patternwork_component_" + meta, "inventory"));
        // The model helper fixes metadata 0 and the mod's namespace, so each of these items has
        // exactly one model named after the given path.
        model(ModContent.CAUSAL_SEAL, "causal_seal");
        model(ModContent.RECOVERY_PRISM, "recovery_prism");
        model(ModContent.RESONANCE_SURVEYOR, "resonance_surveyor");
        model(ModContent.ME_RETURN_SEAL, "me_return_seal");
    }

    @SubscribeEvent
    public static void bakeDynamicPatternModel(ModelBakeEvent event) {
        // This key must equal the location set for INFUSION_PATTERN in registerModels, or the
        // lookup finds nothing.
        ModelResourceLocation key = new ModelResourceLocation(ModContent.INFUSION_PATTERN.getRegistryName(), "inventory");
        IBakedModel base = event.getModelRegistry().func_82594_a(key);
        // If nothing was baked under the key, the registry is left unchanged and patterns render
        // without the output override.
        if (base != null) event.getModelRegistry().func_82595_a(key, new PatternOutputModel(base));
    }

    private static void model(Item item, String path) {
        ModelLoader.setCustomModelResourceLocation(item, 0, new ModelResourceLocation("appliedthaumaturgy:" + path, "inventory"));
    }

    private static final class PatternOutputModel implements IBakedModel {
        private final IBakedModel base;
        private final ItemOverrideList overrides;

        /**
         * Built once per bake, so the wrapped base is whatever model was baked at that moment.
         */
        private PatternOutputModel(IBakedModel base) {
            this.base = base;
            // The list has no static overrides; every choice is made in handleItemState for each
            // stack as it is drawn.
            this.overrides = new ItemOverrideList(Collections.emptyList()) {
                @Override public IBakedModel handleItemState(IBakedModel original, ItemStack stack, @Nullable World world, @Nullable EntityLivingBase entity) {
                    InfusionPatternData data = InfusionPatternData.fromStack(stack);
                    if (data != null) {
                        // An empty output, or one that is itself an infusion pattern, falls
                        // through to the base; the second check stops a pattern's model lookup
                        // from resolving back into this same wrapper.
                        ItemStack output = data.getOutput();
                        // Render an encoded pattern as the item it produces
                        if (!output.func_190926_b() && output.func_77973_b() != ModContent.INFUSION_PATTERN)
                            return Minecraft.func_71410_x().func_175599_af().func_184393_a(output, world, entity);
                    }
                    // Falling back to the base model's own override list keeps any overrides
                    // defined for the plain pattern working.
                    return base.func_188617_f().handleItemState(base, stack, world, entity);
                }
            };
        }
        /**
         * All geometry and display queries forward to base; only func_188617_f returns something
         * different.
         */
        @Override public List<BakedQuad> func_188616_a(@Nullable IBlockState state, @Nullable EnumFacing side, long rand) { return base.func_188616_a(state, side, rand); }
        @Override public boolean func_177555_b() { return base.func_177555_b(); }
        @Override public boolean func_177556_c() { return base.func_177556_c(); }
        @Override public boolean func_188618_c() { return base.func_188618_c(); }
        @Override public TextureAtlasSprite func_177554_e() { return base.func_177554_e(); }
        @Override public ItemCameraTransforms func_177552_f() { return base.func_177552_f(); }
        @Override public ItemOverrideList func_188617_f() { return overrides; }
    }
}
