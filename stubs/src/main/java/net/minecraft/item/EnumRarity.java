// Stand-in for Minecraft's net.minecraft.item.EnumRarity: name colour of an item.
package net.minecraft.item;

import net.minecraft.util.text.TextFormatting;

public enum EnumRarity {
    COMMON(TextFormatting.WHITE), UNCOMMON(TextFormatting.YELLOW), RARE(TextFormatting.AQUA), EPIC(TextFormatting.LIGHT_PURPLE);

    /** rarityColor */
    public final TextFormatting field_77937_e;

    EnumRarity(TextFormatting color) {
        this.field_77937_e = color;
    }
}
