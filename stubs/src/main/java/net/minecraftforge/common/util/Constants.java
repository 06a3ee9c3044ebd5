// Stand-in for Forge's net.minecraftforge.common.util.Constants: NBT type ids.
package net.minecraftforge.common.util;

public class Constants {
    /**
     * Only the compound id; Forge's Constants.NBT names every tag type.
     */
    public static class NBT {
        public static final int TAG_COMPOUND = 10;
    }
}
