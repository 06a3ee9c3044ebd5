/*
 * A diagnostic tool with 256 uses. Used on a TileMatrixBridge, it reports the bridge's state in
 * chat on the server and wears by one use; used on any other block it does nothing. The report is
 * three translated lines built from the bridge's getters, and creative players use it without
 * wear.
 */
package dev.zenlezo.appliedthaumaturgy.common.item;

import dev.zenlezo.appliedthaumaturgy.common.tile.TileMatrixBridge;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class ItemResonanceSurveyor extends Item {

    public ItemResonanceSurveyor() {
        this.func_77625_d(1);
        this.func_77656_e(256);
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return EnumRarity.RARE;
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity tile = world.func_175625_s(pos);
        // PASS lets other handling of the click go ahead when the block is not a bridge.
        if (!(tile instanceof TileMatrixBridge)) {
            return EnumActionResult.PASS;
        }

        // Messages and wear happen only on the server, so each report is sent once; the client
        // still returns SUCCESS.
        if (!world.field_72995_K) {
            TileMatrixBridge bridge = (TileMatrixBridge) tile;
            player.func_145747_a(new TextComponentTranslation("message.appliedthaumaturgy.surveyor.header",
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
            // The state line nests the bridge state's own translation key, a literal ONLINE or
            // OFFLINE for network activity, and the detected pedestal count.
            player.func_145747_a(new TextComponentTranslation("message.appliedthaumaturgy.surveyor.state",
                new TextComponentTranslation(bridge.getBridgeState().getTranslationKey()),
                bridge.isNetworkActive() ? "ONLINE" : "OFFLINE",
                bridge.getDetectedPedestalCount()));
            // The essentia line gives the remaining essentia, then the arrangement progress and
            // its total.
            player.func_145747_a(new TextComponentTranslation("message.appliedthaumaturgy.surveyor.essentia",
                bridge.getEssentiaRemaining(), bridge.getArrangementProgress(), bridge.getArrangementTotal()));

            ItemStack held = player.func_184586_b(hand);
            if (!player.field_71075_bZ.field_75098_d) {
                held.func_77972_a(1, player);
            }
        }
        return EnumActionResult.SUCCESS;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
        tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.resonance_surveyor"));
        tooltip.add(I18n.func_135052_a("tooltip.appliedthaumaturgy.resonance_surveyor.use"));
    }
}
