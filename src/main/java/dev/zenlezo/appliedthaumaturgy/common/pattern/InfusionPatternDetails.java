/*
 * Adapts a stored infusion recipe to the AE2 crafting-pattern interface; the recipe is a central
 * ingredient plus pedestal components, each with a list of alternatives. A constructor takes one
 * stack per ingredient role, central first and then components, and passes each through one. It
 * then builds a per-role input array and a condensed array in which stacks with equal keys are
 * merged. Per-role inputs are advertised only when substitution is switched on, the role count is
 * within the limit and some role has more than one alternative; otherwise the condensed list is
 * advertised. processingVariants expands the alternatives into at most 256 fixed variants, each
 * built without substitution and given priority 1000.
 */
package dev.zenlezo.appliedthaumaturgy.common.pattern;

import appeng.api.AEApi;
import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;

public final class InfusionPatternDetails implements ICraftingPatternDetails {
    /**
     * Cap on the number of variants processingVariants returns, checked in the single-swap loop
     * and inside enumerateVariants.
     */
    private static final int MAX_ADVERTISED_VARIANTS = 256;

    private final ItemStack pattern;
    private final InfusionPatternData data;
    /**
     * Holds either one entry per role (slot 0 central, slot i component i-1) or the condensed
     * list, depending on substitutions.
     */
    private final IAEItemStack[] inputs;
    private final IAEItemStack[] condensedInputs;
    private final IAEItemStack[] outputs;
    /**
     * Set once in the constructor; canSubstitute, isCraftable and getSubstituteInputs all read it.
     */
    private final boolean substitutions;
    /**
     * No constructor sets this, so it stays 0 until setPriority is called; processingVariants sets
     * 1000 on every variant.
     */
    private int priority;

    /**
     * Creates the generic pattern representation from the stored ingredient roles.
     */
    public InfusionPatternDetails(final ItemStack pattern, final InfusionPatternData data) {
        // Uses the stored central and component stacks as the chosen inputs with substitution off,
        // so the condensed list is advertised.
        this(pattern, data, roleInputs(data), false);
    }

    /**
     * Creates a specific execution variant by choosing one stack for every stored ingredient role.
     * Crafting substitution is enabled when the encoded data has alternatives.
     */
    public InfusionPatternDetails(final ItemStack pattern, final InfusionPatternData data, final List<ItemStack> chosenInputs) {
        // Integer.MAX_VALUE as the role limit means the role count never blocks substitution here.
        this(pattern, data, chosenInputs, true, Integer.MAX_VALUE);
    }

    /**
     * Creates a specific execution variant with optional crafting substitution.
     */
    public InfusionPatternDetails(final ItemStack pattern, final InfusionPatternData data,
            final List<ItemStack> chosenInputs, final boolean enableCraftingSubstitution) {
        this(pattern, data, chosenInputs, enableCraftingSubstitution, Integer.MAX_VALUE);
    }

    /**
     * Creates a specific execution variant. Substitution is only advertised when the number of
     * ingredient roles does not exceed the given limit.
     */
    public InfusionPatternDetails(final ItemStack pattern, final InfusionPatternData data,
            final List<ItemStack> chosenInputs, final boolean enableCraftingSubstitution,
            final int substitutionRoleLimit) {
        this.pattern = pattern.func_77946_l();
        this.data = data;

        final IItemStorageChannel channel = AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class);
        final List<ItemStack> roleInputs = new ArrayList<>();
        // Every chosen entry is passed through one, which calls a method on it, so callers must
        // supply a non-null stack for every role.
        for (final ItemStack selected : chosenInputs) {
            roleInputs.add(one(selected));
        }

        final List<ItemStack> condensedList = InfusionPatternDetails.condense(roleInputs);
        // Example: a central with alternatives [A, B] and two components with one alternative each
        // makes hasAlternatives true. With substitution enabled and a limit of 3 or more, the
        // three role inputs are advertised uncondensed.
        final boolean advertiseSubstitutions = enableCraftingSubstitution
                && roleInputs.size() <= substitutionRoleLimit
                && InfusionPatternDetails.hasAlternatives(data);
        this.substitutions = advertiseSubstitutions;
        // Per-role inputs keep slot indices aligned with roles, which getSubstituteInputs needs to
        // look up alternatives by slot.
        final List<ItemStack> advertisedInputs = advertiseSubstitutions ? roleInputs : condensedList;

        this.inputs = advertisedInputs.stream().map(channel::createStack).toArray(IAEItemStack[]::new);
        this.condensedInputs = condensedList.stream().map(channel::createStack).toArray(IAEItemStack[]::new);
        this.outputs = new IAEItemStack[] {
                channel.createStack(data.getOutput())
        };

        // Rejects payloads with no advertised inputs, more than 16 advertised inputs, more than 16
        // components, or an output the storage channel could not turn into a stack.
        if (this.inputs.length == 0
                || this.inputs.length > 16
                || this.outputs[0] == null
                || data.getComponents().size() > 16) {
            throw new IllegalArgumentException("Invalid infusion pattern payload");
        }
    }

    /**
     * Merges role inputs that share a stackKey and keeps first-seen order through LinkedHashMap.
     * The first occurrence is copied, and each later duplicate's func_190916_E value is added to
     * it with func_190917_f. Null stacks and stacks for which func_190926_b is true are dropped.
     * Example: roles [A, B, A] become [A, B], where the first A has absorbed the second.
     */
    private static List<ItemStack> condense(final List<ItemStack> roleInputs) {
        final Map<String, ItemStack> unique = new LinkedHashMap<>();
        for (final ItemStack input : roleInputs) {
            if (input != null && !input.func_190926_b()) {
                final String key = stackKey(input);
                final ItemStack existing = unique.get(key);
                if (existing == null) {
                    unique.put(key, input.func_77946_l());
                } else {
                    existing.func_190917_f(input.func_190916_E());
                }
            }
        }
        return new ArrayList<>(unique.values());
    }

    /**
     * Fixes the role order, central first and then components in stored order; isValidItemForSlot
     * and getSubstituteInputs map slots with the same order.
     */
    private static List<ItemStack> roleInputs(final InfusionPatternData data) {
        final List<ItemStack> inputs = new ArrayList<>();
        inputs.add(data.getCentral());
        for (final InfusionPatternData.PedestalIngredient component : data.getComponents()) {
            inputs.add(component.getStack());
        }
        return inputs;
    }

    /**
     * True when any role has two or more alternatives; a role with a single alternative offers no
     * choice.
     */
    private static boolean hasAlternatives(final InfusionPatternData data) {
        if (data.getCentralAlternatives().size() > 1) {
            return true;
        }
        for (final InfusionPatternData.PedestalIngredient component : data.getComponents()) {
            if (component.getAlternatives().size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the item lookup result, the func_77960_j value and the tag text as id@value#tag, with
     * an empty tag part when there is no tag. The stack count is not in the key.
     */
    private static String stackKey(final ItemStack stack) {
        final Object itemId = Item.field_150901_e.func_177774_c(stack.func_77973_b());
        final NBTTagCompound tag = stack.func_77978_p();
        return itemId + "@" + stack.func_77960_j() + "#" + (tag == null ? "" : tag.toString());
    }

    private static ItemStack one(final ItemStack stack) {
        final ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(1);
        return copy;
    }

    public InfusionPatternData getData() {
        return this.data;
    }

    /**
     * Produces one fixed variant per distinct combination of role choices, up to
     * MAX_ADVERTISED_VARIANTS.
     */
    public static List<InfusionPatternDetails> processingVariants(final ItemStack pattern, final InfusionPatternData data) {
        final List<List<ItemStack>> choices = new ArrayList<>();
        // Each role's list starts with its stored stack, so index 0 is that role's baseline
        // choice.
        choices.add(uniqueChoices(data.getCentral(), data.getCentralAlternatives()));
        for (final InfusionPatternData.PedestalIngredient component : data.getComponents()) {
            choices.add(uniqueChoices(component.getStack(), component.getAlternatives()));
        }

        final List<List<ItemStack>> selections = new ArrayList<>();
        final Set<String> signatures = new HashSet<>();
        final List<ItemStack> baseline = new ArrayList<>();
        for (final List<ItemStack> roleChoices : choices) {
            baseline.add(one(roleChoices.get(0)));
        }
        addVariant(selections, signatures, baseline);

        // Start with the baseline plus one single-role swap for every alternative, then spend any
        // remaining capacity on the complete cartesian product so several roles can differ together.
        for (int role = 0; role < choices.size() && selections.size() < MAX_ADVERTISED_VARIANTS; role++) {
            final List<ItemStack> roleChoices = choices.get(role);
            for (int option = 1; option < roleChoices.size() && selections.size() < MAX_ADVERTISED_VARIANTS; option++) {
                final List<ItemStack> selected = copyStacks(baseline);
                selected.set(role, one(roleChoices.get(option)));
                addVariant(selections, signatures, selected);
            }
        }
        // Walks the full cartesian product in role order, and signatures skip combinations the
        // swap loop already added. Example: three roles with two choices each give the baseline
        // and three swaps, then four new combinations, eight in total.
        enumerateVariants(choices, 0, new ArrayList<>(), selections, signatures);

        final List<InfusionPatternDetails> variants = new ArrayList<>();
        for (final List<ItemStack> selected : selections) {
            // Built with substitution off, so each variant advertises its condensed inputs.
            final InfusionPatternDetails variant = new InfusionPatternDetails(pattern, data, selected, false);
            // All variants share the same priority.
            variant.setPriority(1000);
            variants.add(variant);
        }
        return variants;
    }

    /**
     * Depth-first over roles: current holds one choice per role up to role. Each choice is
     * appended, recursed on and then removed, so the list is back in its old state for the next
     * choice. The size checks before recursing and after each branch end the whole walk once the
     * cap is reached.
     */
    private static void enumerateVariants(final List<List<ItemStack>> choices, final int role,
            final List<ItemStack> current, final List<List<ItemStack>> selections, final Set<String> signatures) {
        if (selections.size() >= MAX_ADVERTISED_VARIANTS) {
            return;
        }
        if (role >= choices.size()) {
            addVariant(selections, signatures, current);
            return;
        }

        for (final ItemStack choice : choices.get(role)) {
            current.add(one(choice));
            enumerateVariants(choices, role + 1, current, selections, signatures);
            current.remove(current.size() - 1);
            if (selections.size() >= MAX_ADVERTISED_VARIANTS) {
                return;
            }
        }
    }

    /**
     * The exemplar is added first, so it keeps index 0 even if it also appears among the
     * alternatives; a null alternatives list counts as empty.
     */
    private static List<ItemStack> uniqueChoices(final ItemStack exemplar, final List<ItemStack> alternatives) {
        final List<ItemStack> choices = new ArrayList<>();
        final Set<String> keys = new HashSet<>();
        addChoice(choices, keys, exemplar);
        for (final ItemStack alternative : alternatives == null ? Collections.<ItemStack>emptyList() : alternatives) {
            addChoice(choices, keys, alternative);
        }
        return choices;
    }

    private static void addChoice(final List<ItemStack> choices, final Set<String> keys, final ItemStack choice) {
        if (choice == null || choice.func_190926_b()) {
            return;
        }
        final ItemStack one = one(choice);
        // Set.add returns false for a repeated key, so the first stack with a given key is kept
        // and later ones are dropped.
        if (keys.add(stackKey(one))) {
            choices.add(one);
        }
    }

    /**
     * Stores copies of the selection, so later edits to the caller's list, as in
     * enumerateVariants, cannot change it. The signature joins every role key with '|' in role
     * order, so the same stacks placed in different roles count as distinct variants.
     */
    private static void addVariant(final List<List<ItemStack>> selections, final Set<String> signatures,
            final List<ItemStack> selected) {
        final List<ItemStack> roles = copyStacks(selected);
        final StringBuilder signature = new StringBuilder();
        for (final ItemStack role : roles) {
            signature.append(stackKey(role)).append('|');
        }
        if (signatures.add(signature.toString())) {
            selections.add(roles);
        }
    }

    private static List<ItemStack> copyStacks(final List<ItemStack> source) {
        final List<ItemStack> copy = new ArrayList<>();
        for (final ItemStack stack : source) {
            copy.add(one(stack));
        }
        return copy;
    }

    @Override
    public ItemStack getPattern() {
        return this.pattern.func_77946_l();
    }

    public boolean isValidItemForSlot(final int slotIndex, final ItemStack itemStack, final World world) {
        // Rejects slots outside the inputs array, slots holding null, and offered stacks for which
        // func_190926_b is true, before any alternatives are read.
        if (slotIndex < 0 || slotIndex >= this.inputs.length || this.inputs[slotIndex] == null || itemStack.func_190926_b()) {
            return false;
        }

        // Slot 0 maps to the central alternatives and slot i to component i-1; a slot past the
        // last component yields null and is rejected.
        final List<ItemStack> alternatives = slotIndex == 0
                ? this.data.getCentralAlternatives()
                : slotIndex - 1 < this.data.getComponents().size()
                        ? this.data.getComponents().get(slotIndex - 1).getAlternatives()
                        : null;
        if (alternatives == null) {
            return false;
        }

        for (final ItemStack allowed : alternatives) {
            // OreDictionary.itemMatches with strict false lets a wildcard damage value on the
            // allowed stack match any damage. When func_77942_o is true for the allowed stack,
            // func_77970_a must also accept the pair.
            if (OreDictionary.itemMatches(allowed, itemStack, false) && (!allowed.func_77942_o() || ItemStack.func_77970_a(allowed, itemStack))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCraftable() {
        // Reports the same flag as canSubstitute.
        return this.substitutions;
    }

    @Override
    public IAEItemStack[] getInputs() {
        // Returns copies of each element, so callers cannot alter the stored stacks.
        return copy(this.inputs);
    }

    @Override
    public IAEItemStack[] getCondensedInputs() {
        return copy(this.condensedInputs);
    }

    @Override
    public IAEItemStack[] getCondensedOutputs() {
        return copy(this.outputs);
    }

    @Override
    public IAEItemStack[] getOutputs() {
        return copy(this.outputs);
    }

    @Override
    public boolean canSubstitute() {
        return this.substitutions;
    }

    @Override
    public List<IAEItemStack> getSubstituteInputs(final int slot) {
        // Without substitution the inputs are the condensed list, not one slot per role, so no
        // alternatives are offered.
        if (!this.substitutions || slot < 0 || slot >= this.inputs.length) {
            return Collections.emptyList();
        }
        final List<ItemStack> alternatives = slot == 0
                ? this.data.getCentralAlternatives()
                : this.data.getComponents().get(slot - 1).getAlternatives();
        final IItemStorageChannel channel = AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class);
        final List<IAEItemStack> result = new ArrayList<>();
        for (final ItemStack alternative : alternatives) {
            // Each alternative is offered as one unit, and alternatives the channel returns null
            // for are skipped.
            final IAEItemStack aeStack = channel.createStack(one(alternative));
            if (aeStack != null) {
                result.add(aeStack);
            }
        }
        return result;
    }

    @Override
    public ItemStack getOutput(@SuppressWarnings("unused") final InventoryCrafting craftingInv, @SuppressWarnings("unused") final World world) {
        // Ignores the crafting grid and the world and returns the output straight from the stored
        // data.
        return this.data.getOutput();
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    /**
     * Null entries stay null; all others are copied through IAEItemStack.copy.
     */
    private static IAEItemStack[] copy(final IAEItemStack[] source) {
        final IAEItemStack[] copy = new IAEItemStack[source.length];
        for (int index = 0; index < source.length; ++index) {
            copy[index] = source[index] == null ? null : source[index].copy();
        }
        return copy;
    }
}
