// Stand-in for Minecraft's net.minecraft.util.SoundCategory (plain).
package net.minecraft.util;

public enum SoundCategory {
    BLOCKS
}
