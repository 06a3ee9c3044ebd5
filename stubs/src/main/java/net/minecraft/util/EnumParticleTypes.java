// Stand-in for Minecraft's net.minecraft.util.EnumParticleTypes (plain: the particle kinds the mod names).
package net.minecraft.util;

public enum EnumParticleTypes {
    PORTAL, ENCHANTMENT_TABLE, SPELL_WITCH, END_ROD
}
