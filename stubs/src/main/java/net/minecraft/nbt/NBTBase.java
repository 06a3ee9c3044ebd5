// Stand-in for Minecraft's net.minecraft.nbt.NBTBase: a typed NBT value with the binary NBT format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    abstract void write(DataOutput out) throws IOException;

    abstract void read(DataInput in) throws IOException;

    /** getId: 1 byte, 2 short, 3 int, 4 long, 8 string, 9 list, 10 compound */
    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    public boolean func_82582_d() {
        return false;
    }

    static NBTBase create(byte id) {
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4: return new NBTPrimitive(id, 0);
            case 8: return new NBTTagString("");
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            // Types 5, 6, 7, 11 and 12, which Minecraft reads, throw here.
            default: throw new IllegalArgumentException("Unknown NBT type " + id);
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
