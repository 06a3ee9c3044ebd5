/*
 * Holds one infusion pattern (ids, research, owner, a central item with accepted alternatives,
 * pedestal components, inputs, output, aspect amounts and instability) and round-trips it through
 * an ItemStack's NBT under the "MatrixPattern" compound. The constructors copy every stack and
 * wrap collections as unmodifiable, and the stack getters hand out fresh copies. fromStack reads a
 * stack only when isEncoded finds the current format number, and writeToStack writes the same keys
 * that fromStack reads. The central stack and each component stack are trimmed to count one, and
 * their alternatives are deduplicated by normalizedAlternatives.
 */
package dev.zenlezo.appliedthaumaturgy.common.pattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants.NBT;

public final class InfusionPatternData {

    /**
     * isEncoded compares against this exact value, so a stack written with any other number is
     * treated as not encoded, and fromStack returns null for it.
     */
    public static final int FORMAT_VERSION = 4;

    public static final String ROOT = "MatrixPattern";

    private final String patternId;
    private final String recipeId;
    private final String research;
    private final String ownerName;
    private final String ownerUuid;

    private final ItemStack central;
    /**
     * Never empty when the central stack is non-empty, because normalizedAlternatives falls back
     * to the central stack itself.
     */
    private final List<ItemStack> centralAlternatives;
    private final List<PedestalIngredient> components;
    private final List<ItemStack> inputs;
    private final ItemStack output;

    /**
     * A LinkedHashMap copy, so aspects keep the order they were given in, and writeToStack emits
     * them in that order.
     */
    private final Map<String, Integer> aspects;
    private final int instability;

    public InfusionPatternData(String patternId, String recipeId, String research, String ownerName, String ownerUuid,
            ItemStack central, List<PedestalIngredient> components, List<ItemStack> inputs, ItemStack output,
            Map<String, Integer> aspects, int instability) {
        // The central stack becomes its own only alternative. normalizedAlternatives still trims
        // that entry to count one.
        this(patternId, recipeId, research, ownerName, ownerUuid, central, Collections.singletonList(central),
                components, inputs, output, aspects, instability);
    }

    public InfusionPatternData(String patternId, String recipeId, String research, String ownerName, String ownerUuid,
            ItemStack central, List<ItemStack> centralAlternatives, List<PedestalIngredient> components,
            List<ItemStack> inputs, ItemStack output, Map<String, Integer> aspects, int instability) {
        this.patternId = patternId;
        this.recipeId = recipeId;
        this.research = research;
        this.ownerName = ownerName;
        this.ownerUuid = ownerUuid;
        // The central stack is stored with count one, whatever count the caller passed.
        this.central = one(central);
        this.centralAlternatives = normalizedAlternatives(centralAlternatives, central);
        this.components = Collections.unmodifiableList(new ArrayList<PedestalIngredient>(components));
        // Unlike writeStackList, this keeps empty input stacks in memory. They are dropped only
        // when written to NBT, so a round trip can shorten the list.
        this.inputs = copyStacks(inputs);
        // The output keeps its full count, unlike the central and component stacks.
        this.output = output.func_77946_l();
        this.aspects = Collections.unmodifiableMap(new LinkedHashMap<String, Integer>(aspects));
        this.instability = instability;
    }

    /**
     * Requires a non-empty stack whose tag has a compound under ROOT. A missing "Format" key reads
     * as 0, so it fails the version check.
     */
    public static boolean isEncoded(ItemStack stack) {
        if (stack.func_190926_b() || !stack.func_77942_o()
                || !stack.func_77978_p().func_150297_b(ROOT, NBT.TAG_COMPOUND)) {
            return false;
        }

        NBTTagCompound root = stack.func_77978_p().func_74775_l(ROOT);
        int format = root.func_74762_e("Format");
        return format == FORMAT_VERSION;
    }

    /**
     * Returns null instead of throwing when the stack is not encoded or when the stored central or
     * output stack decodes as empty.
     */
    public static InfusionPatternData fromStack(ItemStack stack) {
        if (!isEncoded(stack)) {
            return null;
        }

        NBTTagCompound root = stack.func_77978_p().func_74775_l(ROOT);

        ItemStack central = new ItemStack(root.func_74775_l("Central"));
        ItemStack output = new ItemStack(root.func_74775_l("Output"));

        if (central.func_190926_b() || output.func_190926_b()) {
            return null;
        }

        // A missing list reads as empty. The constructor then substitutes the central stack, so
        // older data without alternatives still gets one entry.
        List<ItemStack> centralAlternatives = readStackList(root.func_150295_c("CentralAlternatives", NBT.TAG_COMPOUND));

        List<PedestalIngredient> components = new ArrayList<PedestalIngredient>();
        NBTTagList componentList = root.func_150295_c("Components", NBT.TAG_COMPOUND);

        for (int i = 0; i < componentList.func_74745_c(); i++) {
            NBTTagCompound component = componentList.func_150305_b(i);
            ItemStack stored = new ItemStack(component.func_74775_l("Stack"));

            // Component entries whose stack decodes as empty are skipped silently, so the list can
            // come back shorter than it was written.
            if (!stored.func_190926_b()) {
                List<ItemStack> alternatives = readStackList(component.func_150295_c("Alternatives", NBT.TAG_COMPOUND));
                components.add(new PedestalIngredient(stored, alternatives));
            }
        }

        List<ItemStack> inputs = readStackList(root.func_150295_c("Inputs", NBT.TAG_COMPOUND));
        Map<String, Integer> aspects = new LinkedHashMap<String, Integer>();
        NBTTagList aspectList = root.func_150295_c("Aspects", NBT.TAG_COMPOUND);

        for (int i = 0; i < aspectList.func_74745_c(); i++) {
            NBTTagCompound aspect = aspectList.func_150305_b(i);
            // If two entries share a tag, the later amount replaces the earlier one, while the key
            // keeps its first position in the map.
            aspects.put(aspect.func_74779_i("Tag"), aspect.func_74762_e("Amount"));
        }

        // Missing string keys read back as empty strings and missing integers as 0.
        return new InfusionPatternData(root.func_74779_i("PatternId"), root.func_74779_i("RecipeId"),
                root.func_74779_i("Research"), root.func_74779_i("OwnerName"), root.func_74779_i("OwnerUuid"),
                central, centralAlternatives, components, inputs, output, aspects, root.func_74762_e("Instability"));
    }

    /**
     * Replaces only the ROOT compound on the stack's tag and leaves any other keys untouched. If
     * the stack has no tag yet, one is created and attached first.
     */
    public void writeToStack(ItemStack stack) {
        NBTTagCompound root = new NBTTagCompound();

        root.func_74768_a("Format", FORMAT_VERSION);
        root.func_74778_a("PatternId", patternId);
        root.func_74778_a("RecipeId", recipeId);
        root.func_74778_a("Research", research);
        root.func_74778_a("OwnerName", ownerName);
        root.func_74778_a("OwnerUuid", ownerUuid);

        // Written with count one, because the constructor trimmed it.
        root.func_74782_a("Central", central.func_77955_b(new NBTTagCompound()));
        root.func_74782_a("CentralAlternatives", writeStackList(centralAlternatives));
        root.func_74782_a("Output", output.func_77955_b(new NBTTagCompound()));
        root.func_74768_a("Instability", instability);

        NBTTagList componentList = new NBTTagList();

        for (PedestalIngredient ingredient : components) {
            NBTTagCompound component = new NBTTagCompound();
            component.func_74782_a("Stack", ingredient.getStack().func_77955_b(new NBTTagCompound()));
            component.func_74782_a("Alternatives", writeStackList(ingredient.getAlternatives()));
            componentList.func_74742_a(component);
        }
        root.func_74782_a("Components", componentList);

        root.func_74782_a("Inputs", writeStackList(inputs));

        NBTTagList aspectList = new NBTTagList();

        for (Map.Entry<String, Integer> aspect : aspects.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("Tag", aspect.getKey());
            tag.func_74768_a("Amount", aspect.getValue());
            aspectList.func_74742_a(tag);
        }
        root.func_74782_a("Aspects", aspectList);

        NBTTagCompound tag = stack.func_77978_p();

        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }

        // Setting the key replaces any pattern already stored on the stack rather than merging
        // into it.
        tag.func_74782_a(ROOT, root);
    }

    /**
     * Empty stacks are left out of the list, so readStackList never has to skip them on this data.
     */
    private static NBTTagList writeStackList(List<ItemStack> stacks) {
        NBTTagList list = new NBTTagList();

        for (ItemStack stack : stacks) {
            if (!stack.func_190926_b()) {
                list.func_74742_a(stack.func_77955_b(new NBTTagCompound()));
            }
        }

        return list;
    }

    private static List<ItemStack> readStackList(NBTTagList list) {
        List<ItemStack> stacks = new ArrayList<ItemStack>();

        for (int i = 0; i < list.func_74745_c(); i++) {
            ItemStack stack = new ItemStack(list.func_150305_b(i));

            if (!stack.func_190926_b()) {
                stacks.add(stack);
            }
        }

        return stacks;
    }

    /**
     * Drops empty entries, trims each remaining one to count one, and keeps the first of any
     * duplicates in order. For example, [A×3, empty, A×1, B] becomes [A, B]. If nothing survives,
     * the fallback, trimmed to one, becomes the only entry, unless the fallback is empty too.
     */
    private static List<ItemStack> normalizedAlternatives(List<ItemStack> alternatives, ItemStack fallback) {
        List<ItemStack> result = new ArrayList<ItemStack>();

        // A null list is treated like an empty one, which leads to the fallback.
        if (alternatives != null) {
            for (ItemStack alternative : alternatives) {
                if (alternative.func_190926_b()) {
                    continue;
                }

                ItemStack candidate = one(alternative);
                boolean duplicate = false;

                // A linear scan, so this costs quadratic time in the number of alternatives.
                // Counts are all one here, so only item and NBT equality decide a duplicate.
                for (ItemStack existing : result) {
                    if (sameStack(existing, candidate)) {
                        duplicate = true;
                        break;
                    }
                }

                if (!duplicate) {
                    result.add(candidate);
                }
            }
        }

        if (result.isEmpty() && !fallback.func_190926_b()) {
            result.add(one(fallback));
        }

        return Collections.unmodifiableList(result);
    }

    /**
     * Each getter call builds a new list of copies, so callers can change the returned stacks
     * without affecting this object.
     */
    private static List<ItemStack> copyStacks(List<ItemStack> stacks) {
        List<ItemStack> result = new ArrayList<ItemStack>(stacks.size());

        for (ItemStack stack : stacks) {
            result.add(stack.func_77946_l());
        }

        return Collections.unmodifiableList(result);
    }

    private static ItemStack one(ItemStack stack) {
        ItemStack copy = stack.func_77946_l();

        if (!copy.func_190926_b()) {
            copy.func_190920_e(1);
        }

        return copy;
    }

    /**
     * Two empty stacks are never equal, but callers have already filtered out empties. A match
     * needs the same item and damage plus equal NBT tags, and the stack count is ignored.
     */
    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b()) {
            return false;
        }

        return ItemStack.func_179545_c(a, b) && ItemStack.func_77970_a(a, b);
    }

    public String getPatternId() {
        return patternId;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public String getResearch() {
        return research;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerUuid() {
        return ownerUuid;
    }

    public ItemStack getCentral() {
        return central.func_77946_l();
    }

    public List<ItemStack> getCentralAlternatives() {
        return copyStacks(centralAlternatives);
    }

    /**
     * Returned directly, without copying. This is possible because the list is unmodifiable and
     * PedestalIngredient exposes only copying getters.
     */
    public List<PedestalIngredient> getComponents() {
        return components;
    }

    public List<ItemStack> getInputs() {
        return copyStacks(inputs);
    }

    public ItemStack getOutput() {
        return output.func_77946_l();
    }

    /**
     * Returned directly, without copying. The map is unmodifiable, and its Integer values cannot
     * be changed.
     */
    public Map<String, Integer> getAspects() {
        return aspects;
    }

    public int getInstability() {
        return instability;
    }

    /**
     * One pedestal slot in the recipe: a stack trimmed to count one plus the stacks accepted in
     * its place.
     */
    public static final class PedestalIngredient {

        private final ItemStack stack;
        private final List<ItemStack> alternatives;

        public PedestalIngredient(ItemStack stack) {
            this(stack, Collections.singletonList(stack));
        }

        /**
         * Alternatives follow the same normalization as the central stack, with the untrimmed
         * stack as the fallback, which is then trimmed.
         */
        public PedestalIngredient(ItemStack stack, List<ItemStack> alternatives) {
            this.stack = one(stack);
            this.alternatives = normalizedAlternatives(alternatives, stack);
        }

        public ItemStack getStack() {
            return stack.func_77946_l();
        }

        public List<ItemStack> getAlternatives() {
            return copyStacks(alternatives);
        }
    }
}
