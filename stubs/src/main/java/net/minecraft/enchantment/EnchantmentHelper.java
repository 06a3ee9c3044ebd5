// Stand-in for Minecraft's net.minecraft.enchantment.EnchantmentHelper: enchantments in a stack's "ench" NBT list.
package net.minecraft.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class EnchantmentHelper {
    public static int func_77506_a(Enchantment enchantment, ItemStack stack) {
        Integer level = func_82781_a(stack).get(enchantment);
        return level == null ? 0 : level;
    }

    /**
     * Reads only the "ench" list, while Minecraft reads an enchanted book's stored enchantments
     * instead.
     */
    public static Map<Enchantment, Integer> func_82781_a(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        NBTTagList list = stack.func_77986_q();
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound e = list.func_150305_b(i);
            Enchantment enchantment = Enchantment.func_185262_c(e.func_74765_d("id"));
            if (enchantment != null) {
                map.put(enchantment, (int) e.func_74765_d("lvl"));
            }
        }
        return map;
    }

    /** Replaces the stack's "ench" list (removed when the map is empty). */
    public static void func_82782_a(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        // Unlike Minecraft, an enchanted book is not written to its stored list.
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            if (e.getKey() != null) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74777_a("id", (short) Enchantment.func_185258_b(e.getKey()));
                tag.func_74777_a("lvl", (short) (int) e.getValue());
                list.func_74742_a(tag);
            }
        }
        if (list.func_82582_d()) {
            stack.func_190919_e("ench");
        } else {
            stack.func_77983_a("ench", list);
        }
    }
}
