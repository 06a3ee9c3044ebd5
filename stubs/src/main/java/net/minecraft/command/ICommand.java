// Stand-in for Minecraft's net.minecraft.command.ICommand: a named command.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

/**
 * Lacks Minecraft's aliases and tab completion.
 */
public interface ICommand {
    String func_71517_b();

    String func_71518_a(ICommandSender sender);

    void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    boolean func_184882_a(MinecraftServer server, ICommandSender sender);
}
