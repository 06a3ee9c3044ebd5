/*
 * Creates the mod's three blocks and seven items as static singletons when the class loads. Each
 * gets a registry name and translation key built from the same name under the appliedthaumaturgy
 * namespace. The Forge event bus then calls the two register handlers. The block handler registers
 * the blocks. The item handler wraps each block in an ItemBlock that shares the block's registry
 * name, then registers those together with the plain items. Items built through the legacy helper
 * get no creative tab.
 */
package dev.zenlezo.appliedthaumaturgy.common;

import dev.zenlezo.appliedthaumaturgy.AppliedThaumaturgy;
import dev.zenlezo.appliedthaumaturgy.common.block.BlockMatrixBridge;
import dev.zenlezo.appliedthaumaturgy.common.block.BlockMeThaumicAssembler;
import dev.zenlezo.appliedthaumaturgy.common.block.BlockRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemCausalSeal;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemInfusionPattern;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemMatrixComponent;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemMeReturnSeal;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemPatternworkComponent;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemRecoveryPrism;
import dev.zenlezo.appliedthaumaturgy.common.item.ItemResonanceSurveyor;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "appliedthaumaturgy")
public final class ModContent {
    /**
     * Built in declaration order during class initialisation, which finishes before either
     * register handler can read these fields.
     */
    public static final BlockMatrixBridge MATRIX_BRIDGE = named(new BlockMatrixBridge(), "matrix_bridge");
    public static final BlockRitualPatternTerminal RITUAL_PATTERN_TERMINAL = named(new BlockRitualPatternTerminal(), "ritual_pattern_terminal");
    public static final BlockMeThaumicAssembler ME_THAUMIC_ASSEMBLER = named(new BlockMeThaumicAssembler(), "me_thaumic_assembler");
    public static final ItemInfusionPattern INFUSION_PATTERN = named(new ItemInfusionPattern(), "infusion_pattern");
    public static final ItemMatrixComponent MATRIX_COMPONENT = legacy(new ItemMatrixComponent(), "matrix_component");
    public static final ItemPatternworkComponent PATTERNWORK_COMPONENT = legacy(new ItemPatternworkComponent(), "patternwork_component");
    public static final ItemCausalSeal CAUSAL_SEAL = legacy(new ItemCausalSeal(), "causal_seal");
    public static final ItemRecoveryPrism RECOVERY_PRISM = legacy(new ItemRecoveryPrism(), "recovery_prism");
    public static final ItemResonanceSurveyor RESONANCE_SURVEYOR = named(new ItemResonanceSurveyor(), "resonance_surveyor");
    public static final ItemMeReturnSeal ME_RETURN_SEAL = legacy(new ItemMeReturnSeal(), "me_return_seal");

    private ModContent() {
    }

    /**
     * Returns the same instance typed as T, so the field keeps its concrete block class. Sets
     * registry name appliedthaumaturgy:name, translation key appliedthaumaturgy.name and the mod's
     * creative tab.
     */
    private static <T extends Block> T named(T block, String name) {
        block.setRegistryName("appliedthaumaturgy", name);
        block.func_149663_c("appliedthaumaturgy." + name);
        block.func_149647_a(AppliedThaumaturgy.TAB);
        return block;
    }

    /**
     * Item counterpart of the block helper with the same naming; it also places the item in the
     * mod's tab.
     */
    private static <T extends Item> T named(T item, String name) {
        item.setRegistryName("appliedthaumaturgy", name);
        item.func_77655_b("appliedthaumaturgy." + name);
        item.func_77637_a(AppliedThaumaturgy.TAB);
        return item;
    }

    // Registered without a creative tab
    private static <T extends Item> T legacy(T item, String name) {
        // Same naming as the item helper, but the tab call is left out.
        item.setRegistryName("appliedthaumaturgy", name);
        item.func_77655_b("appliedthaumaturgy." + name);
        return item;
    }

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        event.getRegistry().registerAll(MATRIX_BRIDGE, RITUAL_PATTERN_TERMINAL, ME_THAUMIC_ASSEMBLER);
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        // Each ItemBlock takes its block's registry name, so the placeable item and the block
        // share one id.
        ItemBlock bridgeItem = new ItemBlock(MATRIX_BRIDGE);
        bridgeItem.setRegistryName(MATRIX_BRIDGE.getRegistryName());
        ItemBlock terminalItem = new ItemBlock(RITUAL_PATTERN_TERMINAL);
        terminalItem.setRegistryName(RITUAL_PATTERN_TERMINAL.getRegistryName());
        ItemBlock thaumicAssemblerItem = new ItemBlock(ME_THAUMIC_ASSEMBLER);
        thaumicAssemblerItem.setRegistryName(ME_THAUMIC_ASSEMBLER.getRegistryName());
        // Ten entries: three block items plus seven items, of which the four legacy ones have no
        // tab.
        event.getRegistry().registerAll(bridgeItem, terminalItem, thaumicAssemblerItem, INFUSION_PATTERN, MATRIX_COMPONENT, PATTERNWORK_COMPONENT, CAUSAL_SEAL, RECOVERY_PRISM, RESONANCE_SURVEYOR, ME_RETURN_SEAL);
    }
}
