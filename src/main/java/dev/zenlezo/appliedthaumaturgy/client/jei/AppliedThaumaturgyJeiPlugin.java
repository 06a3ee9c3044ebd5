/*
 * Registers the ritual pattern terminal with JEI's Thaumcraft infusion category in three ways: as
 * a catalyst item, as a clickable area in its GUI, and as a recipe transfer target. It also fills
 * that category with the infusion recipes registered under this mod's two namespaces. When a
 * player transfers a recipe, the nested handler collects the layout's input stacks in slot order.
 * It then sends them, with the terminal tile's position, to the server in one network message.
 */
package dev.zenlezo.appliedthaumaturgy.client.jei;

import com.buuz135.thaumicjei.category.InfusionCategory;

import dev.zenlezo.appliedthaumaturgy.client.gui.GuiRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.ModContent;
import dev.zenlezo.appliedthaumaturgy.common.container.ContainerRitualPatternTerminal;
import dev.zenlezo.appliedthaumaturgy.common.network.MessageTerminalRecipe;
import dev.zenlezo.appliedthaumaturgy.common.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.IModRegistry;
import mezz.jei.api.JEIPlugin;
import mezz.jei.api.gui.IGuiIngredient;
import mezz.jei.api.gui.IRecipeLayout;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.crafting.IThaumcraftRecipe;
import thaumcraft.api.crafting.InfusionRecipe;

@JEIPlugin
public final class AppliedThaumaturgyJeiPlugin implements IModPlugin {
    /**
     * Shared category key, so the catalyst, click area, transfer handler and recipes all attach to
     * the same JEI category.
     */
    private static final String INFUSION_UID = "THAUMCRAFT_INFUSION";

    @Override
    public void register(IModRegistry registry) {
        registry.addRecipeCatalyst(new ItemStack(ModContent.RITUAL_PATTERN_TERMINAL), INFUSION_UID);
        // Clickable region 36 wide and 28 high, at offset 208, 72 inside the terminal GUI.
        registry.addRecipeClickArea(GuiRitualPatternTerminal.class, 208, 72, 36, 28, INFUSION_UID);
        registry.getRecipeTransferRegistry().addRecipeTransferHandler(new RitualTransferHandler(), INFUSION_UID);
        List<InfusionCategory.InfusionWrapper> recipes = new ArrayList<>();
        for (Map.Entry<ResourceLocation, IThaumcraftRecipe> entry : ThaumcraftApi.getCraftingRecipes().entrySet()) {
            String id = entry.getKey().toString();
            // A recipe is kept only if its registry id has one of these two namespaces and it is
            // an InfusionRecipe; other recipe types under the same ids are skipped.
            if ((id.startsWith("appliedthaumaturgy:") || id.startsWith("aethericconvergence:"))
                    && entry.getValue() instanceof InfusionRecipe) {
                recipes.add(new InfusionCategory.InfusionWrapper((InfusionRecipe) entry.getValue()));
            }
        }
        // When nothing matched, the addRecipes call is skipped entirely.
        if (!recipes.isEmpty()) {
            registry.addRecipes(recipes, INFUSION_UID);
        }
    }

    private static final class RitualTransferHandler implements IRecipeTransferHandler<ContainerRitualPatternTerminal> {
        @Override
        public Class<ContainerRitualPatternTerminal> getContainerClass() {
            return ContainerRitualPatternTerminal.class;
        }

        @Override
        public IRecipeTransferError transferRecipe(ContainerRitualPatternTerminal container,
                                                   IRecipeLayout recipeLayout, EntityPlayer player,
                                                   boolean maxTransfer, boolean doTransfer) {
            // JEI also calls this with doTransfer false just to check feasibility; returning null
            // there reports no error, and no packet is sent until the real transfer.
            if (!doTransfer) return null;

            List<Map.Entry<Integer, ? extends IGuiIngredient<ItemStack>>> slots =
                    new ArrayList<>(recipeLayout.getItemStacks().getGuiIngredients().entrySet());
            // The ingredient map has no guaranteed order, so it is sorted by slot index and the
            // server receives inputs in layout order.
            slots.sort(Comparator.comparingInt(Map.Entry::getKey));
            List<ItemStack> inputs = new ArrayList<>();
            for (Map.Entry<Integer, ? extends IGuiIngredient<ItemStack>> slot : slots) {
                // Slot index 0 and non-input slots are dropped; a null displayed ingredient
                // becomes the empty stack, so each kept slot still contributes exactly one list
                // entry.
                if (slot.getKey() == 0 || !slot.getValue().isInput()) continue;
                ItemStack stack = slot.getValue().getDisplayedIngredient();
                inputs.add(stack == null ? ItemStack.field_190927_a : stack.func_77946_l());
            }
            // The tile position tells the server which terminal the inputs belong to.
            NetworkHandler.CHANNEL.sendToServer(new MessageTerminalRecipe(container.getTile().func_174877_v(), inputs));
            return null;
        }
    }
}
