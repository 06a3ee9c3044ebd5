// Stand-in for Minecraft's net.minecraft.util.SoundEvent (plain: a named sound).
package net.minecraft.util;

public class SoundEvent {
    /**
     * The name is dropped; Minecraft's SoundEvent keeps it.
     */
    public SoundEvent(ResourceLocation soundName) {
    }
}
