// Stand-in for Minecraft's net.minecraft.init.Items: the vanilla items the mod names, registered under minecraft: names.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class Items {
    /** AIR: the item form of air */
    public static final Item field_190931_a = register(0, "air", new ItemBlock(Blocks.field_150350_a), null, 64, 0);
    /** DIAMOND */
    public static final Item field_151045_i = register(264, "diamond", new Item(), "diamond", 64, 0);
    /** IRON_INGOT */
    public static final Item field_151042_j = register(265, "iron_ingot", new Item(), "ingotIron", 64, 0);
    /** LEATHER_BOOTS */
    public static final Item field_151021_T = register(301, "leather_boots", new Item(), "bootsCloth", 1, 65);
    /** DIAMOND_BOOTS */
    public static final Item field_151175_af = register(313, "diamond_boots", new Item(), "bootsDiamond", 1, 429);
    /** PAPER */
    public static final Item field_151121_aF = register(339, "paper", new Item(), "paper", 64, 0);
    /** FISH: raw fish, metadata 0 cod, 1 salmon, 2 clownfish, 3 pufferfish */
    public static final Item field_151115_aP = register(349, "fish", new Item() {
        private final String[] types = {"cod", "salmon", "clownfish", "pufferfish"};

        @Override
        public String func_77667_c(ItemStack stack) {
            // Metadata above 3 names pufferfish and a negative one throws here, while Minecraft
            // falls back to cod.
            return "item.fish." + types[Math.min(stack.func_77960_j(), 3)] + ".raw";
        }
    }.func_77627_a(true), "fish", 64, 0);
    /** EMERALD */
    public static final Item field_151166_bC = register(388, "emerald", new Item(), "emerald", 64, 0);

    static {
        register(61, "furnace", new ItemBlock(Blocks.field_150460_al), null, 64, 0);
    }

    private static Item register(int id, String name, Item item, String key, int stackSize, int maxDamage) {
        item.setRegistryName("minecraft", name);
        if (key != null) {
            item.func_77655_b(key);
        }
        item.func_77625_d(stackSize).func_77656_e(maxDamage);
        Item.field_150901_e.func_177775_a(id, item.getRegistryName(), item);
        return item;
    }
}
