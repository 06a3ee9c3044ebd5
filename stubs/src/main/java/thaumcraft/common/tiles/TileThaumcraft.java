// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.TileThaumcraft: base tile whose sync data goes to clients through syncTile.
package thaumcraft.common.tiles;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;

public class TileThaumcraft extends TileEntity {
    /** Sends the tile's sync data to the clients (through the world's block update). */
    public void syncTile(boolean rerender) {
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            // The rerender argument is ignored in this stub, and the update always uses flags 3,
            // unlike Thaumcraft, whose syncTile adds the re-render flag when rerender is true.
            field_145850_b.func_184138_a(field_174879_c, state, state, 3);
        }
    }

    public void readSyncNBT(NBTTagCompound nbt) {
    }

    public NBTTagCompound writeSyncNBT(NBTTagCompound nbt) {
        return nbt;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        readSyncNBT(compound);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        return writeSyncNBT(super.func_189515_b(compound));
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        return new SPacketUpdateTileEntity(field_174879_c, -9, writeSyncNBT(new NBTTagCompound()));
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
        readSyncNBT(packet.func_148857_g());
    }
}
