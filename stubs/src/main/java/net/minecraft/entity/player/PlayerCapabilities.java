// Stand-in for Minecraft's net.minecraft.entity.player.PlayerCapabilities: the player's game-mode abilities.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75098_d;
}
