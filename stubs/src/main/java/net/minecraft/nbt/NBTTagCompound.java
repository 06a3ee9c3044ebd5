// Stand-in for Minecraft's net.minecraft.nbt.NBTTagCompound: named tags; absent keys read as 0/""/empty.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NBTTagCompound extends NBTBase {
    private final Map<String, NBTBase> tagMap = new HashMap<>();

    public void func_74782_a(String key, NBTBase value) {
        tagMap.put(key, value);
    }

    /** setByte */
    public void func_74774_a(String key, byte value) {
        tagMap.put(key, new NBTPrimitive(1, value));
    }

    /** setShort */
    public void func_74777_a(String key, short value) {
        tagMap.put(key, new NBTPrimitive(2, value));
    }

    public void func_74768_a(String key, int value) {
        tagMap.put(key, new NBTPrimitive(3, value));
    }

    public void func_74772_a(String key, long value) {
        tagMap.put(key, new NBTPrimitive(4, value));
    }

    public void func_74778_a(String key, String value) {
        tagMap.put(key, new NBTTagString(value));
    }

    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    /** getTagId (0 if absent) */
    public byte func_150299_b(String key) {
        NBTBase tag = tagMap.get(key);
        return tag == null ? 0 : tag.func_74732_a();
    }

    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    /** hasKey with type; 99 means any number */
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    private NBTPrimitive number(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTPrimitive ? (NBTPrimitive) tag : new NBTPrimitive(1, 0);
    }

    /** getByte */
    public byte func_74771_c(String key) {
        return number(key).func_150290_f();
    }

    /** getShort */
    public short func_74765_d(String key) {
        return number(key).func_150289_e();
    }

    public int func_74762_e(String key) {
        return number(key).func_150287_d();
    }

    public long func_74763_f(String key) {
        return number(key).func_150291_c();
    }

    public String func_74779_i(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : "";
    }

    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tagMap.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_82582_d() || list.func_150303_d() == type) {
                return list;
            }
        }
        return new NBTTagList();
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public void func_82580_o(String key) {
        tagMap.remove(key);
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            out.writeByte(e.getValue().func_74732_a());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    void read(DataInput in) throws IOException {
        // No nesting depth or size limit is checked here. Vanilla's reader stops when nesting
        // passes 512 levels or its size tracker's budget runs out.
        tagMap.clear();
        byte id;
        while ((id = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase tag = create(id);
            tag.read(in);
            tagMap.put(key, tag);
        }
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            copy.tagMap.put(e.getKey(), e.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean func_82582_d() {
        return tagMap.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && tagMap.equals(((NBTTagCompound) o).tagMap);
    }

    @Override
    public int hashCode() {
        return tagMap.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : new TreeMap<>(tagMap).entrySet()) {
            // Keys are written bare. Vanilla quotes and escapes any key containing characters
            // other than letters, digits and . _ + -.
            sb.append(sb.length() == 1 ? "" : ",").append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
