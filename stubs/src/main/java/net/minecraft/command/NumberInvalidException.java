// Stand-in for Minecraft's net.minecraft.command.NumberInvalidException: a bad number argument.
package net.minecraft.command;

public class NumberInvalidException extends CommandException {
    public NumberInvalidException(String message, Object... objects) {
        super(message, objects);
    }
}
