// Stand-in for Minecraft's net.minecraft.creativetab.CreativeTabs: a creative inventory tab.
package net.minecraft.creativetab;

import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    /**
     * The label is ignored here; the game gives each new tab the next index and adds it to its tab
     * array.
     */
    public CreativeTabs(String label) {
    }

    public abstract ItemStack func_78016_d();
}
