// Stand-in for Thaumcraft 6's thaumcraft.common.tiles.essentia.TileEssentiaInput: the filling transfuser; it takes
// essentia from the transport it faces and sends it wirelessly to an essentia container within 16 blocks.
package thaumcraft.common.tiles.essentia;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.IEssentiaTransport;
import thaumcraft.common.lib.events.EssentiaHandler;
import thaumcraft.common.tiles.TileThaumcraft;

public class TileEssentiaInput extends TileThaumcraft implements ITickable {
    /** The side its transport sits on. */
    public EnumFacing facing = EnumFacing.DOWN;
    private int count;

    /** Server: fills once every 5 ticks. */
    @Override
    public void func_73660_a() {
        if (field_145850_b != null && !field_145850_b.field_72995_K && ++count % 5 == 0) {
            fillJar();
        }
    }

    /** Moves one unit from the transport it faces into a container that accepts it. */
    public void fillJar() {
        TileEntity tile = field_145850_b.func_175625_s(field_174879_c.func_177972_a(facing));
        if (!(tile instanceof IEssentiaTransport)) {
            return;
        }
        IEssentiaTransport transport = (IEssentiaTransport) tile;
        EnumFacing from = facing.func_176734_d();
        Aspect aspect = transport.getEssentiaType(from);
        if (aspect != null && transport.getEssentiaAmount(from) > 0
                && EssentiaHandler.canAcceptEssentia(this, aspect, facing, 16, true)
                && transport.takeEssentia(aspect, 1, from) == 1) {
            EssentiaHandler.addEssentia(this, aspect, facing, 16, true, 5);
        }
    }
}
