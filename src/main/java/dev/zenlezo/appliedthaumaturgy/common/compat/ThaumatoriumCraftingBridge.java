/*
 * Lets an AE2 processing pattern drive a Thaumcraft Thaumatorium. pushPattern takes the single
 * catalyst stack delivered in the crafting table and finds a CrucibleRecipe whose catalyst and
 * exact output match the pattern's primary output. It then writes that recipe into the machine's
 * recipe lists and its reflected currentRecipe field, and places the catalyst in slot 0.
 * acceptsPlans gates both outside callers and pushPattern itself. A boolean in the tile's extra
 * NBT data marks a return seal; while it is set, ejectResult sends results towards an adjacent AE2
 * interface.
 */
package dev.zenlezo.appliedthaumaturgy.common.compat;

import appeng.api.networking.crafting.ICraftingPatternDetails;
import appeng.api.storage.data.IAEItemStack;
import appeng.tile.misc.TileInterface;

import java.lang.reflect.Field;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.CrucibleRecipe;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.common.lib.utils.InventoryUtils;
import thaumcraft.common.tiles.crafting.TileThaumatorium;
import thaumcraft.common.tiles.crafting.TileThaumatoriumTop;

public final class ThaumatoriumCraftingBridge {
    /**
     * Key of the return-seal flag inside the tile's getTileData() compound.
     */
    private static final String RETURN_SEAL_TAG = "appliedthaumaturgy_me_return_seal";

    /**
     * Cached reflection handle. Once the lookup has been attempted it is never retried, so a
     * failed lookup stays null.
     */
    private static Field currentRecipeField;
    private static boolean currentRecipeLookupAttempted;

    private ThaumatoriumCraftingBridge() {}

    /**
     * Accepts a Thaumatorium or its top part, but only on a world whose field_72995_K is false,
     * and only when slot 0 is empty or holds fewer than min(max stack size, inventory limit). For
     * example, with a limit of 64, a count of 63 accepts and 64 refuses.
     */
    public static boolean acceptsPlans(Object machine) {
        final TileThaumatorium tile = resolveThaumatorium(machine);
        if (tile == null) {
            return false;
        }
        if (tile.func_145831_w() == null || tile.func_145831_w().field_72995_K) {
            return false;
        }
        final ItemStack stored = tile.func_70301_a(0);
        return stored.func_190926_b() || stored.func_190916_E() < Math.min(stored.func_77976_d(),
                tile.func_70297_j_());
    }

    public static boolean pushPattern(Object machine, ICraftingPatternDetails details,
                                      InventoryCrafting table, EnumFacing ejectionDirection) {
        final TileThaumatorium tile = resolveThaumatorium(machine);
        // Patterns whose isCraftable() is true are rejected, so only processing patterns go on.
        if (tile == null || !acceptsPlans(tile)
                || details == null || details.isCraftable() || table == null) {
            return false;
        }

        // The catalyst is empty when the table holds more than one kind of item, which ends the
        // push.
        final ItemStack catalyst = deliveredCatalyst(table);
        final ItemStack expected = primaryOutput(details);
        if (catalyst.func_190926_b() || expected.func_190926_b()) {
            return false;
        }

        // Uses the first matching crucible recipe in registry iteration order.
        final RecipeSelection selection = findSelection(catalyst, expected);
        if (selection == null) {
            return false;
        }

        final ItemStack stored = tile.func_70301_a(0);
        // A non-empty slot may only be topped up with the same item and NBT for the recipe that is
        // already active, within the stack limit. For example, 60 stored plus 8 delivered is 68,
        // which is over 64 and refused.
        if (!stored.func_190926_b()) {
            final CrucibleRecipe activeRecipe = activeRecipe(tile);
            if (!sameStack(stored, catalyst)
                    || activeRecipe == null
                    || !sameOutput(activeRecipe.getRecipeOutput(), expected)) {
                return false;
            }

            final int limit = Math.min(stored.func_77976_d(),
                    tile.func_70297_j_());
            if (stored.func_190916_E() + catalyst.func_190916_E() > limit) {
                return false;
            }
        }

        // Every check is done before this call, and selectRecipe changes nothing when the
        // reflected field is missing, so a refused push leaves the machine untouched.
        if (!selectRecipe(tile, selection)) {
            return false;
        }

        // Writes a copy, either of the catalyst or of the stored stack with the catalyst count
        // added, so that neither original stack is changed.
        final ItemStack inserted = stored.func_190926_b() ? catalyst.func_77946_l() : stored.func_77946_l();
        if (!stored.func_190926_b()) {
            inserted.func_190917_f(catalyst.func_190916_E());
        }
        tile.func_70299_a(0, inserted);
        tile.syncTile(false);
        tile.func_70296_d();
        return true;
    }

    public static void ejectResult(World world, BlockPos pos, EnumFacing normalOutput,
                                   ItemStack result) {
        // Falls back to normalOutput when no return side applies.
        final EnumFacing returnSide = findReturnSide(world, pos, normalOutput);
        InventoryUtils.ejectStackAt(world, pos, returnSide == null ? normalOutput : returnSide,
                result);
    }

    @Nullable
    public static EnumFacing findReturnSide(World world, BlockPos pos, EnumFacing normalOutput) {
        final TileEntity machine = world == null ? null : world.func_175625_s(pos);
        if (!isReturnSealInstalled(machine)) {
            return null;
        }
        if (isBlockInterface(world, pos.func_177972_a(normalOutput))) {
            return normalOutput;
        }
        for (EnumFacing side : EnumFacing.values()) {
            if (side != normalOutput && isBlockInterface(world, pos.func_177972_a(side))) {
                return side;
            }
        }
        return null;
    }

    /**
     * Only a TileThaumatorium itself can report the seal; a TileThaumatoriumTop always gives false
     * here.
     */
    public static boolean isReturnSealInstalled(@Nullable TileEntity tile) {
        return tile instanceof TileThaumatorium
                && tile.getTileData().func_74767_n(RETURN_SEAL_TAG);
    }

    /**
     * Setting stores true and clearing removes the key; either way the tile is marked and synced.
     * Other tile types are ignored.
     */
    public static void setReturnSealInstalled(@Nullable TileEntity tile, boolean installed) {
        if (!(tile instanceof TileThaumatorium)) {
            return;
        }
        if (installed) {
            tile.getTileData().func_74757_a(RETURN_SEAL_TAG, true);
        } else {
            tile.getTileData().func_82580_o(RETURN_SEAL_TAG);
        }
        tile.func_70296_d();
        ((TileThaumatorium) tile).syncTile(false);
    }

    private static boolean isBlockInterface(World world, BlockPos pos) {
        return world != null && world.func_175625_s(pos) instanceof TileInterface;
    }

    /**
     * Sums all non-empty slots into one copied stack, leaving the table unchanged. For example, 2
     * and 3 of the same item give 5, while any differing item gives an empty result.
     */
    private static ItemStack deliveredCatalyst(InventoryCrafting table) {
        ItemStack result = ItemStack.field_190927_a;
        for (int slot = 0; slot < table.func_70302_i_(); slot++) {
            final ItemStack stack = table.func_70301_a(slot);
            if (stack.func_190926_b()) {
                continue;
            }
            if (result.func_190926_b()) {
                result = stack.func_77946_l();
            } else if (sameStack(result, stack)) {
                result.func_190917_f(stack.func_190916_E());
            } else {
                return ItemStack.field_190927_a;
            }
        }
        return result;
    }

    /**
     * Empty when the pattern has no primary output.
     */
    private static ItemStack primaryOutput(ICraftingPatternDetails details) {
        final IAEItemStack output = details.getPrimaryOutput();
        return output == null ? ItemStack.field_190927_a : output.createItemStack();
    }

    @Nullable
    private static RecipeSelection findSelection(ItemStack catalyst, ItemStack expected) {
        for (Map.Entry<ResourceLocation, IThaumcraftRecipe> entry
                : ThaumcraftApi.getCraftingRecipes().entrySet()) {
            if (!(entry.getValue() instanceof CrucibleRecipe)) {
                continue;
            }
            final CrucibleRecipe recipe = (CrucibleRecipe) entry.getValue();
            if (recipe != null && recipe.catalystMatches(catalyst)
                    && sameOutput(recipe.getRecipeOutput(), expected)) {
                return new RecipeSelection(recipe);
            }
        }
        return null;
    }

    /**
     * Compares item and NBT but not count; an empty stack never matches.
     */
    private static boolean sameStack(ItemStack first, ItemStack second) {
        return !first.func_190926_b() && !second.func_190926_b()
                && ItemStack.func_179545_c(first, second)
                && ItemStack.func_77970_a(first, second);
    }

    /**
     * Like sameStack, but the counts must also be equal.
     */
    private static boolean sameOutput(ItemStack actual, ItemStack expected) {
        return !actual.func_190926_b() && !expected.func_190926_b()
                && actual.func_190916_E() == expected.func_190916_E()
                && ItemStack.func_179545_c(actual, expected)
                && ItemStack.func_77970_a(actual, expected);
    }

    /**
     * recipeHash, recipeEssentia and recipePlayer are parallel lists. A known hash refreshes its
     * essentia copy. A new hash is appended while there is room, with maxRecipes counted as at
     * least 1; when there is no room, entry 0 is overwritten. currentCraft and the reflected field
     * then point at the chosen entry.
     */
    private static boolean selectRecipe(TileThaumatorium tile, RecipeSelection selection) {
        final Field field = currentRecipeField();
        if (field == null) {
            return false;
        }
        try {
            int index = tile.recipeHash.indexOf(selection.recipe.hash);
            if (index < 0) {
                if (tile.recipeHash.size() < Math.max(1, tile.maxRecipes)) {
                    index = tile.recipeHash.size();
                    tile.recipeHash.add(selection.recipe.hash);
                    tile.recipeEssentia.add(selection.recipe.getAspects().copy());
                    tile.recipePlayer.add("");
                } else {
                    index = 0;
                    tile.recipeHash.set(index, selection.recipe.hash);
                    ensureRecipeMetadataSize(tile, index);
                    tile.recipeEssentia.set(index, selection.recipe.getAspects().copy());
                    tile.recipePlayer.set(index, "");
                }
            } else {
                ensureRecipeMetadataSize(tile, index);
                tile.recipeEssentia.set(index, selection.recipe.getAspects().copy());
            }
            tile.currentCraft = index;
            field.set(tile, selection.recipe);
            return true;
        } catch (IllegalAccessException ignored) {
            return false;
        }
    }

    @Nullable
    private static CrucibleRecipe activeRecipe(TileThaumatorium tile) {
        final Field field = currentRecipeField();
        if (field == null) {
            return null;
        }
        try {
            final Object recipe = field.get(tile);
            return recipe instanceof CrucibleRecipe ? (CrucibleRecipe) recipe : null;
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    /**
     * Pads the metadata lists so that set(index) cannot go past their end when they are shorter
     * than recipeHash.
     */
    private static void ensureRecipeMetadataSize(TileThaumatorium tile, int index) {
        while (tile.recipeEssentia.size() <= index) {
            tile.recipeEssentia.add(new AspectList());
        }
        while (tile.recipePlayer.size() <= index) {
            tile.recipePlayer.add("");
        }
    }

    @Nullable
    private static Field currentRecipeField() {
        if (!currentRecipeLookupAttempted) {
            currentRecipeLookupAttempted = true;
            try {
                currentRecipeField = TileThaumatorium.class.getDeclaredField("currentRecipe");
                currentRecipeField.setAccessible(true);
            } catch (ReflectiveOperationException ignored) {
                currentRecipeField = null;
            }
        }
        return currentRecipeField;
    }

    @Nullable
    private static TileThaumatorium resolveThaumatorium(Object machine) {
        if (machine instanceof TileThaumatorium) {
            return (TileThaumatorium) machine;
        }
        if (!(machine instanceof TileThaumatoriumTop)) {
            return null;
        }

        final TileThaumatoriumTop top = (TileThaumatoriumTop) machine;
        if (top.thaumatorium != null) {
            return top.thaumatorium;
        }

        final World world = top.func_145831_w();
        if (world == null) {
            return null;
        }
        final TileEntity below = world.func_175625_s(top.func_174877_v().func_177977_b());
        if (below instanceof TileThaumatorium) {
            top.thaumatorium = (TileThaumatorium) below;
            return (TileThaumatorium) below;
        }
        return null;
    }

    /**
     * Holds the one crucible recipe chosen by findSelection for selectRecipe.
     */
    private static final class RecipeSelection {
        private final CrucibleRecipe recipe;

        private RecipeSelection(CrucibleRecipe recipe) {
            this.recipe = recipe;
        }
    }
}
