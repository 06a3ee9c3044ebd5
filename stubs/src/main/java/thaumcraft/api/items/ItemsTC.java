// Stand-in for Thaumcraft 6's thaumcraft.api.items.ItemsTC: TC's items, filled when thaumcraft.Thaumcraft registers them.
package thaumcraft.api.items;

import net.minecraft.item.Item;

public final class ItemsTC {
    /** Metadata 0 thaumium, 1 void metal, 2 brass. */
    public static Item ingots;
    public static Item thaumometer;
    public static Item visResonator;
    public static Item morphicResonator;
    public static Item salisMundus;
    public static Item mechanismComplex;

    private ItemsTC() {
    }
}
