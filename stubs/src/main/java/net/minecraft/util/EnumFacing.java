// Stand-in for Minecraft's net.minecraft.util.EnumFacing: the six block directions.
package net.minecraft.util;

public enum EnumFacing implements IStringSerializable {
    DOWN(1, 0, -1, 0, Axis.Y), UP(0, 0, 1, 0, Axis.Y), NORTH(3, 0, 0, -1, Axis.Z), SOUTH(2, 0, 0, 1, Axis.Z),
    WEST(5, -1, 0, 0, Axis.X), EAST(4, 1, 0, 0, Axis.X);

    public static final EnumFacing[] VALUES = values();

    private final int opposite;
    private final int dx;
    private final int dy;
    private final int dz;
    private final Axis axis;

    EnumFacing(int opposite, int dx, int dy, int dz, Axis axis) {
        this.opposite = opposite;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.axis = axis;
    }

    /** getOpposite */
    public EnumFacing func_176734_d() {
        return VALUES[opposite];
    }

    public Axis func_176740_k() {
        return axis;
    }

    public int func_82601_c() {
        return dx;
    }

    public int func_96559_d() {
        return dy;
    }

    public int func_82599_e() {
        return dz;
    }

    @Override
    public String func_176610_l() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return func_176610_l();
    }

    /**
     * Prints X, Y, Z here; Minecraft's Axis prints lower-case x, y, z.
     */
    public enum Axis {
        X, Y, Z
    }
}
