// Stand-in for Minecraft's net.minecraft.command.ICommandSender: who runs a command and hears its answers.
package net.minecraft.command;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public interface ICommandSender {
    String func_70005_c_();

    default void func_145747_a(ITextComponent component) {
    }

    boolean canUseCommand(int permissionLevel, String commandName);

    World func_130014_f_();

    default BlockPos getPosition() {
        return new BlockPos(0, 0, 0);
    }
}
