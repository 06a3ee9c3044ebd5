/*
 * Registers this mod's Thaumcraft research location and the recipes its research entries unlock.
 * These are three infusion recipes (matrix bridge, ritual pattern terminal, ME thaumic assembler)
 * and two shaped arcane recipes (infusion patterns and the resonance surveyor). init is the only
 * public entry point and runs the registrations in a fixed order after the research location. AE2
 * and Thaumic Energistics ingredients are resolved through ae, which throws IllegalStateException
 * when a definition yields no stack. A disabled required item therefore stops registration rather
 * than producing a recipe with a missing ingredient.
 */
package dev.zenlezo.appliedthaumaturgy.common.research;

import appeng.api.AEApi;
import appeng.api.definitions.IItemDefinition;

import dev.zenlezo.appliedthaumaturgy.common.ModContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.blocks.BlocksTC;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.api.crafting.ShapedArcaneRecipe;
import thaumcraft.api.items.ItemsTC;

import thaumicenergistics.api.ThEApi;

public final class ResearchRecipes {
    /** Research gating the matrix bridge and infusion pattern recipes. */
    private static final String CONDUCTOR_RESEARCH = "AT_MATRIX_AUTOMATION";
    /** Research gating the ritual pattern terminal recipe. */
    private static final String TERMINAL_RESEARCH = "AT_RITUAL_PATTERN_TERMINAL";
    /**
     * Research key gating the resonance surveyor arcane recipe.
     */
    private static final String SURVEYOR_RESEARCH = "AT_RESONANCE_SURVEYOR";
    /**
     * Research key gating the ME thaumic assembler infusion recipe.
     */
    private static final String ASSEMBLER_RESEARCH = "AT_ME_THAUMIC_ASSEMBLER";

    private ResearchRecipes() {
        // Static integration registration only.
    }

    /**
     * A missing AE2 definition or item block throws out of init, so the registrations after it in
     * this sequence do not run.
     */
    public static void init() {
        // Points Thaumcraft at this mod's research data under research/appliedthaumaturgy.
        ThaumcraftApi.registerResearchLocation(new ResourceLocation("appliedthaumaturgy",
                "research/appliedthaumaturgy"));
        registerBridgeRecipe();
        registerTerminalRecipe();
        registerPatternRecipe();
        registerSurveyorRecipe();
        registerMeThaumicAssemblerRecipe();
    }

    private static void registerTerminalRecipe() {
        // Infusion recipe with the AE2 pattern terminal as the central item and six pedestal
        // components; 2 is the instability value InfusionRecipe takes after the output.
        ThaumcraftApi.addInfusionCraftingRecipe(
                id("ritual_pattern_terminal"),
                new InfusionRecipe(TERMINAL_RESEARCH, new ItemStack(ModContent.RITUAL_PATTERN_TERMINAL), 2,
                        new AspectList().add(Aspect.CRAFT, 32).add(Aspect.MIND, 24)
                                .add(Aspect.MAGIC, 24).add(Aspect.ORDER, 16),
                        ae(AEApi.instance().definitions().parts().patternTerminal()),
                        new Object[] {
                                ae(AEApi.instance().definitions().materials().calcProcessor()),
                                ae(AEApi.instance().definitions().materials().logicProcessor()),
                                new ItemStack(ItemsTC.thaumometer),
                                new ItemStack(ItemsTC.visResonator),
                                new ItemStack(ItemsTC.salisMundus),
                                new ItemStack(Items.field_151121_aF)
                        }));
    }

    private static void registerBridgeRecipe() {
        // Components are gathered in a list and passed as an array, and the list order is the
        // component order the recipe receives.
        final List<Object> components = new ArrayList<>();
        components.add(ae(AEApi.instance().definitions().blocks().iface()));
        components.add(ae(AEApi.instance().definitions().blocks().molecularAssembler()));
        components.add(ae(AEApi.instance().definitions().materials().engProcessor()));
        components.add(ae(AEApi.instance().definitions().materials().calcProcessor()));
        components.add(ae(AEApi.instance().definitions().materials().logicProcessor()));
        components.add(new ItemStack(ItemsTC.visResonator));
        components.add(new ItemStack(ItemsTC.morphicResonator));
        components.add(new ItemStack(ItemsTC.salisMundus));

        // The crafting unit is the central item; this recipe uses instability 4 and larger aspect
        // costs than the terminal.
        ThaumcraftApi.addInfusionCraftingRecipe(
                id("matrix_bridge"),
                new InfusionRecipe(CONDUCTOR_RESEARCH, new ItemStack(ModContent.MATRIX_BRIDGE), 4,
                        new AspectList().add(Aspect.CRAFT, 64).add(Aspect.MECHANISM, 64)
                                .add(Aspect.MIND, 48).add(Aspect.EXCHANGE, 48)
                                .add(Aspect.MAGIC, 32).add(Aspect.ORDER, 32),
                        ae(AEApi.instance().definitions().blocks().craftingUnit()),
                        components.toArray()));
    }

    private static void registerPatternRecipe() {
        // Shaped arcane recipe costing 50 vis plus the listed crystal aspects and yielding four
        // infusion patterns. The three strings form the 3x3 grid with spaces as empty slots, and
        // each following pair binds a letter to its stack.
        ThaumcraftApi.addArcaneCraftingRecipe(
                id("infusion_pattern"),
                new ShapedArcaneRecipe(new ResourceLocation(""), CONDUCTOR_RESEARCH, 50,
                        new AspectList().add(Aspect.AIR, 5).add(Aspect.ORDER, 5)
                                .add(Aspect.ENTROPY, 5),
                        new ItemStack(ModContent.INFUSION_PATTERN, 4),
                        " S ",
                        "QBP",
                        " S ",
                        'S', new ItemStack(ItemsTC.salisMundus),
                        'Q', ae(AEApi.instance().definitions().parts().quartzFiber()),
                        'B', ae(AEApi.instance().definitions().materials().blankPattern()),
                        'P', new ItemStack(Items.field_151121_aF)));
    }

    private static void registerSurveyorRecipe() {
        // Same grid layout as the pattern recipe at 40 vis, with the thaumometer in the centre
        // between two vis resonators.
        ThaumcraftApi.addArcaneCraftingRecipe(
                id("resonance_surveyor"),
                new ShapedArcaneRecipe(new ResourceLocation(""), SURVEYOR_RESEARCH, 40,
                        new AspectList().add(Aspect.AIR, 5).add(Aspect.ORDER, 5),
                        new ItemStack(ModContent.RESONANCE_SURVEYOR),
                        " Q ",
                        "STS",
                        " C ",
                        'Q', ae(AEApi.instance().definitions().parts().quartzFiber()),
                        'S', new ItemStack(ItemsTC.visResonator),
                        'T', new ItemStack(ItemsTC.thaumometer),
                        'C', ae(AEApi.instance().definitions().materials().calcProcessor())));
    }

    private static void registerMeThaumicAssemblerRecipe() {
        // Resolved through registeredBlockStack, so a missing item block fails here with a message
        // naming the block.
        final ItemStack assembler = registeredBlockStack(ModContent.ME_THAUMIC_ASSEMBLER);
        ThaumcraftApi.addInfusionCraftingRecipe(
                id("me_thaumic_assembler"),
                new InfusionRecipe(ASSEMBLER_RESEARCH, assembler, 4,
                        new AspectList().add(Aspect.CRAFT, 64).add(Aspect.MECHANISM, 64)
                                .add(Aspect.EXCHANGE, 48).add(Aspect.MAGIC, 40)
                                .add(Aspect.ORDER, 32),
                        new ItemStack(BlocksTC.metalAlchemical),
                        new Object[] {
                                ae(AEApi.instance().definitions().blocks().molecularAssembler()),
                                ae(AEApi.instance().definitions().blocks().iface()),
                                ae(ThEApi.instance().blocks().infusionProvider()),
                                ae(AEApi.instance().definitions().materials().engProcessor()),
                                ae(AEApi.instance().definitions().materials().calcProcessor()),
                                new ItemStack(ItemsTC.mechanismComplex),
                                new ItemStack(ItemsTC.visResonator),
                                new ItemStack(ItemsTC.salisMundus)
                        }));
    }

    /**
     * Tries func_150898_a first and falls back to looking up the block's registry name in the item
     * registry; null and Items.field_190931_a both count as no item. Throws if neither lookup
     * yields one.
     */
    private static ItemStack registeredBlockStack(final Block block) {
        Item item = Item.func_150898_a(block);
        if ((item == null || item == Items.field_190931_a) && block.getRegistryName() != null) {
            item = ForgeRegistries.ITEMS.getValue(block.getRegistryName());
        }
        if (item == null || item == Items.field_190931_a) {
            throw new IllegalStateException("Missing registered ItemBlock for " + block.getRegistryName());
        }
        return new ItemStack(item);
    }

    /**
     * Requests a stack of size 1 and turns an absent definition into IllegalStateException.
     */
    private static ItemStack ae(final IItemDefinition definition) {
        return definition.maybeStack(1)
                .orElseThrow(() -> new IllegalStateException("Missing required AE2 definition"));
    }

    private static ResourceLocation id(final String path) {
        // Every recipe id shares the appliedthaumaturgy namespace.
        return new ResourceLocation("appliedthaumaturgy", path);
    }
}
