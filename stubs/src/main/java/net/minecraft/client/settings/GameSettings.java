// Stand-in for Minecraft's net.minecraft.client.settings.GameSettings: client options.
package net.minecraft.client.settings;

public class GameSettings {
    public boolean field_82882_x;
}
