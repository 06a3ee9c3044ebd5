// Stand-in for Minecraft's net.minecraft.inventory.ClickType: kinds of slot click.
package net.minecraft.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
