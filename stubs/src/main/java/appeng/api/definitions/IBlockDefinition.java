// Stand-in for AE2's appeng.api.definitions.IBlockDefinition: a definition that is also a block.
package appeng.api.definitions;

import java.util.Optional;

import net.minecraft.block.Block;

public interface IBlockDefinition extends IItemDefinition {
    Optional<Block> maybeBlock();
}
