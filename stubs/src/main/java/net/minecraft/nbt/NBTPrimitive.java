// Stand-in for Minecraft's net.minecraft.nbt.NBTPrimitive: numeric NBT values.
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {
    abstract Number value();

    /** getLong */
    public long func_150291_c() {
        return value().longValue();
    }

    /** getInt */
    public int func_150287_d() {
        return value().intValue();
    }

    /** getShort */
    public short func_150289_e() {
        return value().shortValue();
    }

    /** getByte */
    public byte func_150290_f() {
        return value().byteValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value().equals(((NBTPrimitive) o).value());
    }

    @Override
    public int hashCode() {
        return value().hashCode() ^ func_74732_a();
    }
}
