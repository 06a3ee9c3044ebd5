// Stand-in for Minecraft's net.minecraft.network.play.server.SPacketUpdateTileEntity: a tile's sync payload.
package net.minecraft.network.play.server;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

public class SPacketUpdateTileEntity {
    private final BlockPos pos;
    private final int type;
    private final NBTTagCompound nbt;

    public SPacketUpdateTileEntity(BlockPos pos, int type, NBTTagCompound nbt) {
        this.pos = pos;
        this.type = type;
        this.nbt = nbt;
    }

    public BlockPos func_179823_a() {
        return pos;
    }

    public int func_148853_f() {
        return type;
    }

    public NBTTagCompound func_148857_g() {
        return nbt;
    }
}
