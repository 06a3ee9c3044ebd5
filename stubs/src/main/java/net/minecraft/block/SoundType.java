// Stand-in for Minecraft's net.minecraft.block.SoundType (plain constants).
package net.minecraft.block;

public class SoundType {
    /** METAL */
    public static final SoundType field_185852_e = new SoundType();
}
