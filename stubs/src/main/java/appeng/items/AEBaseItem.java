// Stand-in for AE2's item classes with sub-items (materials, parts): one name per metadata.
package appeng.items;

import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class AEBaseItem extends Item {
    private final Map<Integer, String> names;

    public AEBaseItem(Map<Integer, String> names) {
        this.names = names;
        func_77627_a(true);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        String name = names.get(stack.func_77960_j());
        return func_77658_a() + "." + (name == null ? "invalid" : name);
    }
}
