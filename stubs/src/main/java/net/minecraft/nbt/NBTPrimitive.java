// Stand-in for Minecraft's net.minecraft.nbt.NBTPrimitive: a byte, short, int or long tag (one class for the four).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Vanilla's NBTPrimitive also has float and double types (ids 5 and 6), which this stub cannot
 * hold.
 */
public class NBTPrimitive extends NBTBase {
    private final byte id;
    private long data;

    NBTPrimitive(int id, long data) {
        this.id = (byte) id;
        this.data = data;
    }

    /** getLong */
    public long func_150291_c() {
        return data;
    }

    /** getInt */
    public int func_150287_d() {
        return (int) data;
    }

    /** getShort */
    public short func_150289_e() {
        return (short) data;
    }

    /** getByte */
    public byte func_150290_f() {
        return (byte) data;
    }

    @Override
    void write(DataOutput out) throws IOException {
        switch (id) {
            case 1: out.writeByte((int) data); break;
            case 2: out.writeShort((int) data); break;
            case 3: out.writeInt((int) data); break;
            default: out.writeLong(data);
        }
    }

    @Override
    void read(DataInput in) throws IOException {
        data = id == 1 ? in.readByte() : id == 2 ? in.readShort() : id == 3 ? in.readInt() : in.readLong();
    }

    @Override
    public byte func_74732_a() {
        return id;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTPrimitive(id, data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTPrimitive && ((NBTPrimitive) o).id == id && ((NBTPrimitive) o).data == data;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(data) ^ id;
    }

    /** 1b, 2s, 3, 4L as in vanilla's text form */
    @Override
    public String toString() {
        return data + (id == 1 ? "b" : id == 2 ? "s" : id == 4 ? "L" : "");
    }
}
