// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.essentia.TileEssentiaOutput: the emptying transfuser; it draws
// essentia wirelessly from containers within 16 blocks into the transport it faces, as that transport asks.
package thaumcraft.common.tiles.essentia;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;
import thaumcraft.common.lib.events.EssentiaHandler;
import thaumcraft.common.tiles.TileThaumcraft;

public class TileEssentiaOutput extends TileThaumcraft implements ITickable {
    /** The side its transport sits on. */
    public EnumFacing facing = EnumFacing.DOWN;
    private int count;

    /** Server: fills once every 5 ticks. */
    @Override
    public void func_73660_a() {
        if (field_145850_b != null && !field_145850_b.field_72995_K && ++count % 5 == 0) {
            fillBuffer();
        }
    }

    /** Moves one unit of the aspect the facing transport asks for; the drain is confirmed only when it took it. */
    public void fillBuffer() {
        TileEntity tile = field_145850_b.func_175625_s(field_174879_c.func_177972_a(facing));
        if (!(tile instanceof IEssentiaTransport)) {
            return;
        }
        IEssentiaTransport transport = (IEssentiaTransport) tile;
        EnumFacing from = facing.func_176734_d();
        Aspect aspect = transport.getSuctionType(from);
        if (aspect != null && transport.canInputFrom(from)
                && EssentiaHandler.drainEssentiaWithConfirmation(this, aspect, facing, 16, true, 5)
                && transport.addEssentia(aspect, 1, from) == 1) {
            EssentiaHandler.confirmDrain();
        }
    }
}
