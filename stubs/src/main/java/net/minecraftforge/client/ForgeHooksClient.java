// Stand-in for Forge's net.minecraftforge.client.ForgeHooksClient: the screen drawing hook.
package net.minecraftforge.client;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeHooksClient {
    /** Draws the screen, then posts GuiScreenEvent.DrawScreenEvent.Post. */
    public static void drawScreen(GuiScreen screen, int mouseX, int mouseY, float partialTicks) {
        // No DrawScreenEvent.Pre is posted. Forge posts it first, and canceling it skips drawing.
        screen.func_73863_a(mouseX, mouseY, partialTicks);
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen, mouseX, mouseY, partialTicks));
    }
}
