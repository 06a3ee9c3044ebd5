// Stand-in for Thaumcraft 6's thaumcraft.api.blocks.BlocksTC: TC's blocks, filled when thaumcraft.Thaumcraft registers them.
package thaumcraft.api.blocks;

import net.minecraft.block.Block;

public final class BlocksTC {
    public static Block metalAlchemical;
    public static Block pedestalArcane;
    public static Block infusionMatrix;
    public static Block thaumatorium;
    public static Block thaumatoriumTop;
    public static Block essentiaTransportInput;
    public static Block essentiaTransportOutput;

    private BlocksTC() {
    }
}
