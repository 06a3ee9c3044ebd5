// Stand-in for Minecraft's net.minecraft.entity.player.EntityPlayerMP: a player on the server, with its connection and op level.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public final MinecraftServer server;
    public final PlayerInteractionManager interactionManager;
    public NetHandlerPlayServer connection;
    /** Host: operator permission level (0 = none, 4 = highest). */
    public int permissionLevel;

    public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile,
            PlayerInteractionManager interactionManager) {
        super(world, profile);
        this.server = server;
        this.interactionManager = interactionManager;
        interactionManager.player = this;
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    /** A server player's tick also lets the open container send its changes, as the game does. */
    @Override
    public void onUpdate() {
        super.onUpdate();
        field_71070_bA.func_75142_b();
    }

    @Override
    public boolean canUseCommand(int permissionLevel, String commandName) {
        // The command name is ignored here; the game allows tell, help, me and trigger to anyone
        // and everything else only to operators.
        return permissionLevel <= this.permissionLevel;
    }
}
