// Stand-in for Minecraft's net.minecraft.init.Enchantments: the vanilla enchantment(s) registered for the host.
package net.minecraft.init;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;

public class Enchantments {
    /** UNBREAKING (id 34, levels 1-3) */
    public static final Enchantment field_185307_s = register(34, "unbreaking", new Enchantment() {
        @Override
        public int func_77325_b() {
            return 3;
        }
    }.func_77322_b("durability"));

    private static Enchantment register(int id, String name, Enchantment enchantment) {
        Enchantment.field_185264_b.func_177775_a(id, new ResourceLocation("minecraft", name), enchantment);
        return enchantment;
    }
}
