/*
 * An AE2 crafting pattern item whose state comes entirely from InfusionPatternData read off the
 * stack. A stack with readable data counts as encoded, and that one test drives its model
 * property, rarity, func_77636_d result, display name and tooltip. AE2 calls getPatternForItem to
 * turn the stack into InfusionPatternDetails. Sneak-using an encoded pattern removes its
 * MatrixPattern tag on the server.
 */
package dev.zenlezo.appliedthaumaturgy.common.item;

import appeng.api.implementations.ICraftingPatternItem;
import appeng.api.networking.crafting.ICraftingPatternDetails;

import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternData;
import dev.zenlezo.appliedthaumaturgy.common.pattern.InfusionPatternDetails;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

public final class ItemInfusionPattern extends Item implements ICraftingPatternItem {

    public ItemInfusionPattern() {
        this.func_77625_d(64);
        // The "encoded" property reads 1.0 for encoded stacks and 0.0 otherwise, so resources can
        // pick a different model for written patterns. It is judged per stack, and world and
        // entity are ignored.
        this.func_185043_a(new ResourceLocation("encoded"), (stack, world, entity) -> isEncoded(stack) ? 1.0F : 0.0F);
    }

    public static boolean isEncoded(ItemStack stack) {
        return InfusionPatternData.isEncoded(stack);
    }

    @Override
    public ICraftingPatternDetails getPatternForItem(ItemStack stack, World world) {
        InfusionPatternData data = InfusionPatternData.fromStack(stack);
        if (data == null) {
            return null;
        }
        try {
            return new InfusionPatternDetails(stack, data);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        InfusionPatternData data = InfusionPatternData.fromStack(stack);
        if (data == null) {
            return super.func_77653_i(stack);
        }
        return I18n.func_74837_a("item.appliedthaumaturgy.infusion_pattern.encoded.name", data.getOutput().func_82833_r());
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return isEncoded(stack) ? EnumRarity.EPIC : EnumRarity.RARE;
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return isEncoded(stack);
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // Only a sneaking player holding an encoded pattern triggers the clear; any other use
        // passes through untouched.
        if (player.func_70093_af() && isEncoded(stack)) {
            // Edits run on the server only, but SUCCESS is still returned on the client, so both
            // sides treat the use as handled.
            if (!world.field_72995_K) {
                stack.func_190919_e("MatrixPattern");
                // If removing the key leaves an empty compound, the tag is dropped entirely, so
                // the cleared stack carries no leftover NBT.
                if (stack.func_77978_p() != null && stack.func_77978_p().func_82582_d()) {
                    stack.func_77982_d(null);
                }
            }
            return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, stack);
        }
        return new ActionResult<ItemStack>(EnumActionResult.PASS, stack);
    }

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        InfusionPatternData data = InfusionPatternData.fromStack(stack);
        if (data == null) {
            tooltip.add(TextFormatting.DARK_PURPLE + I18n.func_74838_a("tooltip.appliedthaumaturgy.pattern.blank"));
            tooltip.add(TextFormatting.GRAY + I18n.func_74838_a("tooltip.appliedthaumaturgy.pattern.blank.hint"));
            return;
        }

        tooltip.add(TextFormatting.AQUA + I18n.func_74837_a("tooltip.appliedthaumaturgy.pattern.output", data.getOutput().func_190916_E(), data.getOutput().func_82833_r()));
        tooltip.add(TextFormatting.GRAY + I18n.func_74837_a("tooltip.appliedthaumaturgy.pattern.pedestals", data.getComponents().size()));
        tooltip.add(TextFormatting.LIGHT_PURPLE + I18n.func_74837_a("tooltip.appliedthaumaturgy.pattern.instability", data.getInstability()));
        // Sums every aspect amount into one figure: aspects of 20 and 12 show as 32, and an empty
        // aspect map shows 0.
        int totalEssentia = 0;
        for (Map.Entry<String, Integer> entry : data.getAspects().entrySet()) {
            totalEssentia += entry.getValue();
        }
        tooltip.add(TextFormatting.DARK_AQUA + I18n.func_74837_a("tooltip.appliedthaumaturgy.pattern.essentia", totalEssentia));
        tooltip.add(TextFormatting.DARK_GRAY + I18n.func_74837_a("tooltip.appliedthaumaturgy.pattern.owner", data.getOwnerName()));
        tooltip.add(TextFormatting.GOLD + I18n.func_74838_a("tooltip.appliedthaumaturgy.pattern.library"));
        tooltip.add(TextFormatting.DARK_GRAY + I18n.func_74838_a("tooltip.appliedthaumaturgy.pattern.clear"));
    }
}
