// Stand-in for Minecraft's net.minecraft.item.crafting.Ingredient: a recipe input matching a set of stacks.
package net.minecraft.item.crafting;

import java.util.Arrays;

import com.google.common.base.Predicate;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY: matches only the empty stack */
    public static final Ingredient field_193370_a = new Ingredient();

    private final ItemStack[] matchingStacks;

    protected Ingredient(ItemStack... stacks) {
        this.matchingStacks = stacks;
    }

    /** fromStacks: empty stacks are left out; none left gives EMPTY */
    public static Ingredient func_193369_a(ItemStack... stacks) {
        int n = 0;
        ItemStack[] kept = new ItemStack[stacks.length];
        for (ItemStack stack : stacks) {
            if (!stack.func_190926_b()) {
                kept[n++] = stack;
            }
        }
        // Empty stacks are dropped here; Minecraft keeps the whole array once any stack is
        // non-empty.
        return n == 0 ? field_193370_a : new Ingredient(Arrays.copyOf(kept, n));
    }

    public ItemStack[] func_193365_a() {
        return matchingStacks;
    }

    /** Same item and metadata (32767 in the ingredient = any), count and NBT ignored. */
    @Override
    public boolean apply(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (matchingStacks.length == 0) {
            return stack.func_190926_b();
        }
        for (ItemStack match : matchingStacks) {
            if (match.func_77973_b() == stack.func_77973_b()
                    && (match.func_77960_j() == 32767 || match.func_77960_j() == stack.func_77960_j())) {
                return true;
            }
        }
        return false;
    }
}
