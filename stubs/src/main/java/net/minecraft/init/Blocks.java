// Stand-in for Minecraft's net.minecraft.init.Blocks: the vanilla blocks the mod names, registered under minecraft: names.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public class Blocks {
    /** AIR */
    public static final Block field_150350_a = register(0, "air", new Block(Material.field_151579_a), "air");
    /** LAVA (still lava) */
    public static final Block field_150353_l = register(11, "lava", new Block(Material.field_151587_i), "lava");
    /** FURNACE (unlit) */
    public static final Block field_150460_al = register(61, "furnace", new Block(Material.field_151576_e), "furnace");

    private static Block register(int id, String name, Block block, String key) {
        block.setRegistryName("minecraft", name);
        block.func_149663_c(key);
        Block.field_149771_c.func_177775_a(id, block.getRegistryName(), block);
        return block;
    }
}
