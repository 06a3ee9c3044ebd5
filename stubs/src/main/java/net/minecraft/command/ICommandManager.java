// Stand-in for Minecraft's net.minecraft.command.ICommandManager: runs command lines.
package net.minecraft.command;

public interface ICommandManager {
    int executeCommand(ICommandSender sender, String rawCommand);
}
