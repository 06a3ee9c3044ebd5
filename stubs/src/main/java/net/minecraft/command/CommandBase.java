// Stand-in for Minecraft's net.minecraft.command.CommandBase: permission check and argument parsing.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() {
        return 4;
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.canUseCommand(func_82362_a(), func_71517_b());
    }

    /** x y z from args[start..start+2]; "~" is relative to the sender; centre puts whole numbers on the block centre. */
    public static BlockPos func_175757_a(ICommandSender sender, String[] args, int start, boolean centre)
            throws NumberInvalidException {
        BlockPos base = sender.getPosition();
        // No range is checked here, unlike Minecraft, which keeps x and z within ±30,000,000 and y
        // within 0 to 256.
        return new BlockPos((int) Math.floor(parseCoordinate(base.func_177958_n(), args[start], centre)),
                (int) Math.floor(parseCoordinate(base.func_177956_o(), args[start + 1], false)),
                (int) Math.floor(parseCoordinate(base.func_177952_p(), args[start + 2], centre)));
    }

    private static double parseCoordinate(double base, String arg, boolean centre) throws NumberInvalidException {
        boolean relative = arg.startsWith("~");
        String number = relative ? arg.substring(1) : arg;
        double value = number.isEmpty() ? 0.0D : parseDouble(number);
        if (!relative && centre && !number.contains(".")) {
            value += 0.5D;
        }
        return relative ? base + value : value;
    }

    private static double parseDouble(String s) throws NumberInvalidException {
        try {
            // Accepts NaN and infinities, which Minecraft's parseDouble rejects as invalid
            // numbers.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", s);
        }
    }

    public static int func_175764_a(String input, int min, int max) throws NumberInvalidException {
        int value;
        try {
            value = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
        if (value < min) {
            throw new NumberInvalidException("commands.generic.num.tooSmall", value, min);
        }
        if (value > max) {
            throw new NumberInvalidException("commands.generic.num.tooBig", value, max);
        }
        return value;
    }
}
