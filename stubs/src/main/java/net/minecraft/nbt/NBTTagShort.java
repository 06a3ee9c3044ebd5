// Stand-in for Minecraft's net.minecraft.nbt.NBTTagShort.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTPrimitive {
    private short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    void read(DataInput in) throws IOException {
        data = in.readShort();
    }

    @Override
    public byte func_74732_a() {
        return 2;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTTagShort(data);
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
