// Stand-in for Minecraft's net.minecraft.enchantment.Enchantment: an enchantment type with a registry id.
package net.minecraft.enchantment;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.util.text.translation.I18n;

public class Enchantment {
    /** REGISTRY (numeric ids are the "id" in a stack's "ench" list) */
    public static final RegistryNamespaced<ResourceLocation, Enchantment> field_185264_b = new RegistryNamespaced<>();

    protected String field_77350_z;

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

    /** setName */
    public Enchantment func_77322_b(String name) {
        this.field_77350_z = name;
        return this;
    }

    /** getName: translation key */
    public String func_77320_a() {
        return "enchantment." + field_77350_z;
    }

    /** getMaxLevel */
    public int func_77325_b() {
        return 1;
    }

    /** getTranslatedName: name and level, e.g. "Unbreaking 2" */
    public String func_77316_c(int level) {
        String name = I18n.func_74838_a(func_77320_a());
        return level == 1 && func_77325_b() == 1 ? name : name + " " + level;
    }
}
