// Stand-in for Minecraft's net.minecraft.enchantment.Enchantment: an enchantment type with a registry id.
package net.minecraft.enchantment;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Enchantment {
    /** REGISTRY (numeric ids are the "id" in a stack's "ench" list) */
    public static final RegistryNamespaced<ResourceLocation, Enchantment> field_185264_b = new RegistryNamespaced<>();

    protected Enchantment() {
    }

    /** getEnchantmentByID */
    public static Enchantment func_185262_c(int id) {
        return field_185264_b.func_148754_a(id);
    }

    /** getEnchantmentID */
    public static int func_185258_b(Enchantment enchantment) {
        return field_185264_b.func_148757_b(enchantment);
    }
}
