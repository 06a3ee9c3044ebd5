// Stand-in for AE2's appeng.helpers.DualityInterface: an interface's inventories (pattern slots, storage slots).
package appeng.helpers;

import appeng.api.implementations.ICraftingPatternItem;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public final class DualityInterface {
    public static final int NUMBER_OF_PATTERN_SLOTS = 9;
    public static final int NUMBER_OF_STORAGE_SLOTS = 9;

    private final ItemStackHandler patterns;
    private final ItemStackHandler storage;

    /** onChange runs after any slot changes; patternsChanged after a pattern slot changes. */
    public DualityInterface(Runnable onChange, Runnable patternsChanged) {
        this.patterns = new ItemStackHandler(NUMBER_OF_PATTERN_SLOTS) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return stack.func_77973_b() instanceof ICraftingPatternItem;
            }

            @Override
            public int getSlotLimit(int slot) {
                return 1;
            }

            @Override
            protected void onContentsChanged(int slot) {
                onChange.run();
                patternsChanged.run();
            }
        };
        // Unlike AE2's interface, this stub has no config slots, so it never stocks items from the
        // network.
        this.storage = new ItemStackHandler(NUMBER_OF_STORAGE_SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                onChange.run();
            }
        };
    }

    /** The encoded patterns the interface holds. */
    public IItemHandler getPatterns() {
        return patterns;
    }

    /** The slots items are inserted into from outside (the tile's item-handler capability). */
    public IItemHandler getStorage() {
        return storage;
    }

    public void writeToNBT(NBTTagCompound tag) {
        tag.func_74782_a("patterns", patterns.serializeNBT());
        tag.func_74782_a("storage", storage.serializeNBT());
    }

    public void readFromNBT(NBTTagCompound tag) {
        patterns.deserializeNBT(tag.func_74775_l("patterns"));
        storage.deserializeNBT(tag.func_74775_l("storage"));
    }
}
