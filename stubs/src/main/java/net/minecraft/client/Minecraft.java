// Stand-in for Minecraft's net.minecraft.client.Minecraft: the integrated client (player, world, screen, renderers).
package net.minecraft.client;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.IThreadListener;
import net.minecraftforge.client.ForgeHooksClient;

public class Minecraft implements IThreadListener {
    private static Minecraft instance;

    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public final FontRenderer field_71466_p = new FontRenderer();
    public final GameSettings field_71474_y = new GameSettings();
    /** playerController */
    public final PlayerControllerMP field_71442_b = new PlayerControllerMP();
    /** currentScreen */
    public GuiScreen field_71462_r;
    /** displayWidth, displayHeight (the GUI scale is 2) */
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    private final NetHandlerPlayClient connection = new NetHandlerPlayClient();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final RenderItem renderItem = new RenderItem(modelManager);
    private float renderPartialTicks;

    public static Minecraft func_71410_x() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** displayGuiScreen: closes the old screen, sizes and initialises the new one. */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        // Unlike Minecraft, null with no world opens no main menu, and no GuiOpenEvent is posted.
        if (screen != null) {
            screen.func_146280_a(this, field_71443_c / 2, field_71440_d / 2);
        }
    }

    /** Host: one frame: the open screen draws (then DrawScreenEvent.Post is posted) with this mouse and partial tick. */
    public void renderFrame(int mouseX, int mouseY, float partialTicks) {
        renderPartialTicks = partialTicks;
        if (field_71462_r != null) {
            ForgeHooksClient.drawScreen(field_71462_r, mouseX, mouseY, partialTicks);
        }
    }

    /** getConnection */
    public NetHandlerPlayClient func_147114_u() {
        return connection;
    }

    public float func_184121_ak() {
        return renderPartialTicks;
    }

    public RenderItem func_175599_af() {
        return renderItem;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    /** addScheduledTask: runs the task at once, the host has one thread. */
    @Override
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        // A task that throws propagates here; Minecraft returns a failed future instead.
        task.run();
        return Futures.immediateFuture(null);
    }

    /** isCallingFromMinecraftThread: the host has one thread. */
    @Override
    public boolean func_152345_ab() {
        return true;
    }
}
