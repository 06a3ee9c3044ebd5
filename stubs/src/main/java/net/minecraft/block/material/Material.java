// Stand-in for Minecraft's net.minecraft.block.material.Material (plain constants).
package net.minecraft.block.material;

public class Material {
    /** AIR */
    public static final Material field_151579_a = new Material();
    /** ROCK */
    public static final Material field_151576_e = new Material();
    /** IRON */
    public static final Material field_151573_f = new Material();
    /** LAVA */
    public static final Material field_151587_i = new Material();
}
