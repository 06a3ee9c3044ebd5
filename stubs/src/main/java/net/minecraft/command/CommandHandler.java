// Stand-in for Minecraft's net.minecraft.command.CommandHandler (the server's command manager): lookup, permission, error lines.
package net.minecraft.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandHandler implements ICommandManager {
    private final Map<String, ICommand> commands = new LinkedHashMap<>();
    private final MinecraftServer server;

    public CommandHandler(MinecraftServer server) {
        this.server = server;
    }

    public ICommand registerCommand(ICommand command) {
        // Only the name is registered, unlike Minecraft's registerCommand, which also maps each of
        // the command's aliases.
        commands.put(command.func_71517_b(), command);
        return command;
    }

    public Map<String, ICommand> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    /** Runs one command line ("/name args..."); answers go to the sender. Returns 1 on success, else 0. */
    @Override
    public int executeCommand(ICommandSender sender, String rawCommand) {
        String line = rawCommand.trim();
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        String[] parts = line.split(" ");
        ICommand command = commands.get(parts[0]);
        if (command == null) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.notFound"));
            return 0;
        }
        if (!command.func_184882_a(server, sender)) {
            sender.func_145747_a(new TextComponentTranslation("commands.generic.permission"));
            return 0;
        }
        try {
            // Target selectors are not expanded, so the command runs once; Minecraft runs it once
            // per matched entity and returns the success count.
            command.func_184881_a(server, sender, Arrays.copyOfRange(parts, 1, parts.length));
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new TextComponentTranslation(e.getMessage(), e.getErrorObjects()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.func_145747_a(new TextComponentTranslation("commands.generic.exception"));
        }
        return 0;
    }
}
