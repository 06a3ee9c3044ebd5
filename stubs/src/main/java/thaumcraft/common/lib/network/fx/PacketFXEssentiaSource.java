// Stand-in for Thaumcraft 6's thaumcraft.common.lib.network.fx.PacketFXEssentiaSource: the essentia-stream effect (data only).
package thaumcraft.common.lib.network.fx;

import net.minecraft.util.math.BlockPos;

public class PacketFXEssentiaSource {
    public final BlockPos target;
    /** Offset from the source to the target. */
    public final byte dx;
    public final byte dy;
    public final byte dz;
    public final int color;
    public final int ext;

    public PacketFXEssentiaSource(BlockPos target, byte dx, byte dy, byte dz, int color, int ext) {
        this.target = target;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.color = color;
        this.ext = ext;
    }
}
