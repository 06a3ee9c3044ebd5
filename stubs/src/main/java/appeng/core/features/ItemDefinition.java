// Stand-in for AE2's appeng.core.features.ItemDefinition: an item (with metadata) or a block and its item.
package appeng.core.features;

import java.util.Optional;

import appeng.api.definitions.IBlockDefinition;

import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public final class ItemDefinition implements IBlockDefinition {
    private final Item item;
    private final Block block;
    private final int meta;

    public ItemDefinition(Item item, int meta) {
        this.item = item;
        this.block = null;
        this.meta = meta;
    }

    public ItemDefinition(Block block) {
        this.item = null;
        this.block = block;
        this.meta = 0;
    }

    @Override
    public Optional<ItemStack> maybeStack(int stackSize) {
        Item stackItem = item != null ? item : Item.func_150898_a(block);
        if (stackItem == null || stackItem == Items.field_190931_a || stackItem.getRegistryName() == null) {
            return Optional.empty();
        }
        return Optional.of(new ItemStack(stackItem, stackSize, meta));
    }

    @Override
    public Optional<Block> maybeBlock() {
        return Optional.ofNullable(block);
    }
}
