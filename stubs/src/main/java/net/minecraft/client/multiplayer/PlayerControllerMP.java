// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerControllerMP: sends the client's slot clicks.
package net.minecraft.client.multiplayer;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

public class PlayerControllerMP {
    /**
     * windowClick: the click runs on the client's open container, then on the server player's open
     * container when it is the same kind (as the click packet would).
     */
    public ItemStack func_187098_a(int windowId, int slotId, int mouseButton, ClickType type, EntityPlayer player) {
        ItemStack result = player.field_71070_bA.func_184996_a(slotId, mouseButton, type, player);
        EntityPlayerMP server = player instanceof EntityPlayerSP ? ((EntityPlayerSP) player).getServerPlayer() : null;
        Container open = server == null ? null : server.field_71070_bA;
        // The game matches window ids; here the container classes must match.
        if (open != null && open.getClass() == player.field_71070_bA.getClass()) {
            open.func_184996_a(slotId, mouseButton, type, server);
        }
        return result;
    }
}
