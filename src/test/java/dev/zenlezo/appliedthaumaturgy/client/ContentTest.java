/*
 * Checks that the mod's registered content works in a client started once when the class loads. It
 * covers creative-tab contents, display names, tooltips, rarity and glint. It checks that every
 * item model and block model resolves to a JSON asset on the classpath and that an encoded pattern
 * renders with its output's model. It also checks that the research file and the Thaumcraft
 * recipes registered at init are gated by the file's research keys and use the expected AE2,
 * Thaumcraft and Thaumic Energistics items. Shared helpers read assets by path and build stacks
 * for the assertions.
 */
package dev.zenlezo.appliedthaumaturgy.client;

import static dev.zenlezo.appliedthaumaturgy.common.ModContent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import appeng.api.AEApi;
import appeng.api.definitions.IItemDefinition;

import dev.zenlezo.appliedthaumaturgy.AppliedThaumaturgy;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.junit.Test;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.blocks.BlocksTC;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.api.crafting.InfusionRecipe;
import thaumcraft.api.crafting.ShapedArcaneRecipe;
import thaumcraft.api.items.ItemsTC;
import thaumicenergistics.api.ThEApi;

public class ContentTest {
    static { Loader.startHost(); }

    /**
     * Returns the whole asset under /assets/appliedthaumaturgy/ as one string, because the \A
     * delimiter makes Scanner treat the full stream as a single token. A missing file fails the
     * assertion with the path as its message, so callers that ignore the result use it as an
     * existence check; an empty file makes next() throw.
     */
    private static String resource(String path) {
        InputStream in = ContentTest.class.getResourceAsStream("/assets/appliedthaumaturgy/" + path);
        assertNotNull(path, in);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Builds the stack with the given meta and then overwrites its damage, so the expected
     * "Charges: 13" at damage 3 shows the tooltip reading the damage value. The tooltip is
     * requested with no world and the normal flag.
     */
    private static List<String> tooltip(Item item, int meta, int damage) {
        ItemStack stack = new ItemStack(item, 1, meta);
        stack.func_77964_b(damage);
        return stack.func_82840_a(null, ITooltipFlag.TooltipFlags.NORMAL);
    }

    /**
     * Yields the rarity name with "+glint" appended when the stack shows the enchantment effect,
     * for example "EPIC+glint".
     */
    private static String look(Item item, int meta) {
        ItemStack stack = new ItemStack(item, 1, meta);
        return item.func_77613_e(stack) + (item.func_77636_d(stack) ? "+glint" : "");
    }

    @Test
    public void itemsShowTheirNamesTooltipsRarityAndGlint() {
        // The tab's icon must be the Matrix Bridge block's item.
        assertSame(Item.func_150898_a(MATRIX_BRIDGE), AppliedThaumaturgy.TAB.func_78016_d().func_77973_b());
        NonNullList<ItemStack> tab = NonNullList.func_191196_a();
        // Each registered item adds only its own entries for this tab, so the list holds exactly
        // the tab's contents in registry order.
        for (Item item : ForgeRegistries.ITEMS.getValuesCollection()) item.func_150895_a(AppliedThaumaturgy.TAB, tab);
        // Exactly five entries in this order, so the component items, checked by name below, must
        // not appear in the tab.
        assertEquals(Arrays.asList("Matrix Bridge", "Ritual Pattern Terminal", "ME Thaumic Assembler", "Infusion Pattern",
                "Resonance Surveyor"), tab.stream().map(ItemStack::func_82833_r).collect(Collectors.toList()));
        assertEquals("Causal Singularity", new ItemStack(MATRIX_COMPONENT, 1, 7).func_82833_r());
        assertEquals("Recursive Instruction Core", new ItemStack(PATTERNWORK_COMPONENT, 1, 9).func_82833_r());

        assertEquals(Arrays.asList("Recovery Prism", "Recovers items from a failed ritual", "Charges: 13"), tooltip(RECOVERY_PRISM, 0, 3));
        assertEquals(Arrays.asList("Causal Seal", "A seal bound to cause and effect", "Used up when applied"), tooltip(CAUSAL_SEAL, 0, 0));
        assertEquals(Arrays.asList("Resonance Surveyor", "Reads the state of a Matrix Bridge", "Use on a Matrix Bridge"),
                tooltip(RESONANCE_SURVEYOR, 0, 0));
        assertEquals(Arrays.asList("ME Return Seal", "Returns Thaumatorium output to ME storage",
                "Sneak-use on a Thaumatorium to install"), tooltip(ME_RETURN_SEAL, 0, 0));
        // Here meta and damage are both 3, and the component gets a name and a single description
        // line.
        assertEquals(Arrays.asList("Essentia Flow Lens", "Focuses the flow of essentia"), tooltip(PATTERNWORK_COMPONENT, 3, 3));

        // Expected values pair up in order with the eight look calls below.
        assertEquals(Arrays.asList("EPIC+glint", "RARE", "EPIC", "EPIC+glint", "EPIC+glint", "EPIC+glint", "RARE", "COMMON"),
                Arrays.asList(look(MATRIX_COMPONENT, 1), look(PATTERNWORK_COMPONENT, 3), look(PATTERNWORK_COMPONENT, 4),
                        look(PATTERNWORK_COMPONENT, 6), look(CAUSAL_SEAL, 0), look(RECOVERY_PRISM, 0),
                        look(RESONANCE_SURVEYOR, 0), look(ME_RETURN_SEAL, 0)));
    }

    @Test
    public void everyItemHasAModelAndEncodedPatternsLookLikeTheirOutput() {
        // Counts every custom model location of every item in the mod's domain. Each location must
        // point to models/item/<path>.json; the regex strips the domain prefix and the variant,
        // turning "appliedthaumaturgy:infusion_pattern#inventory" into "infusion_pattern".
        int locations = 0;
        for (Item item : ForgeRegistries.ITEMS.getValuesCollection())
            if ("appliedthaumaturgy".equals(item.getRegistryName().getResourceDomain()))
                for (ModelResourceLocation location : ModelLoader.getCustomModels().get(item).values()) {
                    resource("models/item/" + location.toString().replaceAll(".*:|#.*", "") + ".json");
                    locations++;
                }
        // The total must be 18 locations.
        assertEquals(3 + 1 + 3 + 7 + 4, locations);
        // Takes the model named in each blockstate file and loads block/<name>.json. The leading
        // greedy .* makes the last "model" entry win. If no entry matches, replaceAll leaves the
        // JSON text unchanged, and the lookup fails.
        for (String block : new String[] {"matrix_bridge", "ritual_pattern_terminal", "me_thaumic_assembler"})
            resource("models/" + resource("blockstates/" + block + ".json").replaceAll("(?s).*\"model\"\\s*:\\s*\"appliedthaumaturgy:([^\"]*)\".*", "block/$1.json"));
        // The pattern's item model must mention the "encoded" key.
        assertTrue(resource("models/item/infusion_pattern.json").contains("\"encoded\""));
        resource("textures/blocks/placeholder.png");

        RenderItem items = Minecraft.func_71410_x().func_175599_af();
        ItemStack output = new ItemStack(MATRIX_COMPONENT, 1, 1);
        // A pattern encoded for matrix component meta 1 must bake to the very same model object as
        // that output stack.
        assertSame(Minecraft.func_71410_x().getModelManager().func_174953_a(ModelLoader.getModelLocation(output)),
                items.func_184393_a(CraftingEssentiaOverlayTest.pattern(output, CraftingEssentiaOverlayTest.aspects("aer", 1)), null, null));
        // A blank pattern keeps its own inventory model.
        assertEquals("model appliedthaumaturgy:infusion_pattern#inventory", items.func_184393_a(new ItemStack(INFUSION_PATTERN), null, null).toString());
    }

    /**
     * Takes one stack from an AE2 or Thaumic Energistics definition; get() throws if the
     * definition offers none.
     */
    private static ItemStack ae(IItemDefinition definition) {
        return definition.maybeStack(1).get();
    }

    /**
     * True when every given stack is accepted by at least one non-null ingredient. One ingredient
     * may cover several stacks, and no stacks gives true.
     */
    private static boolean uses(List<Ingredient> ingredients, ItemStack... stacks) {
        return Arrays.stream(stacks).allMatch(stack -> ingredients.stream().anyMatch(i -> i != null && i.apply(stack)));
    }

    @Test
    public void researchFileAndRecipesRegisteredAtInit() {
        ResourceLocation location = new ResourceLocation("appliedthaumaturgy", "research/appliedthaumaturgy");
        assertTrue(ThaumcraftApi.getResearchLocations().contains(location));
        Set<String> keys = new TreeSet<>();
        // Collects every "key" value in the research JSON; the TreeSet drops repeats and sorts the
        // keys, so the string comparison below is alphabetical.
        for (Matcher m = Pattern.compile("\"key\"\\s*:\\s*\"(\\w+)\"").matcher(resource("research/appliedthaumaturgy.json")); m.find(); )
            keys.add(m.group(1));
        assertEquals("[AT_MATRIX_AUTOMATION, AT_ME_THAUMIC_ASSEMBLER, AT_RESONANCE_SURVEYOR, AT_RITUAL_PATTERN_TERMINAL]", keys.toString());
        // An untranslated title comes back as its own key, so a title still starting with
        // "research." means the lang entry is absent.
        for (String key : keys) assertTrue(key, !I18n.func_74838_a("research." + key + ".title").startsWith("research."));

        List<IThaumcraftRecipe> ours = new ArrayList<>();
        // Keeps only the recipes registered under the mod's domain.
        ThaumcraftApi.getCraftingRecipes().forEach((id, recipe) -> { if ("appliedthaumaturgy".equals(id.getResourceDomain())) ours.add(recipe); });
        // Each of those recipes must be unlocked by one of the four research keys.
        assertTrue(ours.stream().allMatch(recipe -> keys.contains(recipe.getResearch())));
        InfusionRecipe bridge = (InfusionRecipe) ThaumcraftApi.getInfusionRecipe(new ItemStack(MATRIX_BRIDGE));
        assertTrue(bridge.getRecipeInput().apply(ae(AEApi.instance().definitions().blocks().craftingUnit())));
        assertTrue(uses(bridge.getComponents(), ae(AEApi.instance().definitions().blocks().iface()),
                ae(AEApi.instance().definitions().materials().engProcessor()), new ItemStack(ItemsTC.morphicResonator)));
        InfusionRecipe assembler = ThaumcraftApi.getInfusionRecipe(new ItemStack(ME_THAUMIC_ASSEMBLER));
        assertTrue(assembler.getRecipeInput().apply(new ItemStack(BlocksTC.metalAlchemical)));
        assertTrue(uses(assembler.getComponents(), ae(ThEApi.instance().blocks().infusionProvider()), new ItemStack(ItemsTC.mechanismComplex)));
        InfusionRecipe terminal = ThaumcraftApi.getInfusionRecipe(new ItemStack(RITUAL_PATTERN_TERMINAL));
        assertTrue(terminal.getRecipeInput().apply(ae(AEApi.instance().definitions().parts().patternTerminal())));
        // The first shaped arcane recipe in the mod's domain whose output is the infusion pattern;
        // get() fails the test if there is none.
        ShapedArcaneRecipe patterns = (ShapedArcaneRecipe) ours.stream().filter(r -> r instanceof ShapedArcaneRecipe
                && ((ShapedArcaneRecipe) r).getRecipeOutput().func_77973_b() == INFUSION_PATTERN).findFirst().get();
        // One craft yields four patterns.
        assertEquals(4, patterns.getRecipeOutput().func_190916_E());
        assertTrue(uses(patterns.getIngredients(), ae(AEApi.instance().definitions().materials().blankPattern()),
                ae(AEApi.instance().definitions().parts().quartzFiber()), new ItemStack(ItemsTC.salisMundus), new ItemStack(Items.field_151121_aF)));
        // The surveyor recipe must take a thaumometer and a calculation processor.
        assertTrue(ours.stream().anyMatch(r -> r instanceof ShapedArcaneRecipe && ((ShapedArcaneRecipe) r).getRecipeOutput().func_77973_b() == RESONANCE_SURVEYOR
                && uses(((ShapedArcaneRecipe) r).getIngredients(), new ItemStack(ItemsTC.thaumometer), ae(AEApi.instance().definitions().materials().calcProcessor()))));
    }
}
