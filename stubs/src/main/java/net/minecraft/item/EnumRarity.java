// Stand-in for Minecraft's net.minecraft.item.EnumRarity: name colour of an item.
package net.minecraft.item;

public enum EnumRarity {
    COMMON, UNCOMMON, RARE, EPIC
}
