// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server with one world, its client copy, players and commands.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandManager;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender, IThreadListener {
    private static MinecraftServer instance;

    public final WorldServer[] worlds;
    /** Host: what the server console was told. */
    public final List<ITextComponent> console = new ArrayList<>();
    private final CommandHandler commandManager = new CommandHandler(this);
    private final PlayerList playerList = new PlayerList(this);

    /** Host: a server with world 0 and, for the integrated client, its client copy (world.mirror). */
    public MinecraftServer() {
        worlds = new WorldServer[] {new WorldServer(this, 0)};
        worlds[0].mirror = new WorldClient();
        instance = this;
    }

    /** Host: the most recently created server. */
    public static MinecraftServer instance() {
        return instance;
    }

    public ICommandManager getCommandManager() {
        return commandManager;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    /**
     * Host: a player joins world 0 with the given op level (4 = highest) and an offline UUID from the name; its
     * client copy joins the client world, which becomes the integrated client's world and player.
     */
    public EntityPlayerMP createPlayer(String name, int permissionLevel) {
        // The name's bytes use the platform charset here, while Minecraft's offline UUID hashes
        // the UTF-8 bytes; only non-ASCII names can differ.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        WorldServer world = worlds[0];
        EntityPlayerMP player = new EntityPlayerMP(this, world, profile, new PlayerInteractionManager(world));
        new NetHandlerPlayServer(this, new NetworkManager(), player);
        player.permissionLevel = permissionLevel;
        playerList.playerLoggedIn(player);
        world.func_72838_d(player);
        WorldClient clientWorld = (WorldClient) world.mirror;
        EntityPlayerSP clientPlayer = new EntityPlayerSP(clientWorld, profile);
        clientWorld.func_72838_d(clientPlayer);
        Minecraft.func_71410_x().field_71441_e = clientWorld;
        Minecraft.func_71410_x().field_71439_g = clientPlayer;
        return player;
    }

    /** Host: one game tick: each server world, then its client copy. */
    public void tick() {
        for (WorldServer world : worlds) {
            world.tick();
            if (world.mirror != null) {
                world.mirror.tick();
            }
        }
    }

    /** Runs the task at once: the host has one thread. */
    @Override
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        task.run();
        return Futures.immediateFuture(null);
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        console.add(component);
    }

    @Override
    public boolean canUseCommand(int permissionLevel, String commandName) {
        return true;
    }

    @Override
    public World func_130014_f_() {
        return worlds[0];
    }
}
