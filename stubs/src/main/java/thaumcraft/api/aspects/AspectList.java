// Stand-in for Thaumcraft 6's thaumcraft.api.aspects.AspectList: aspect amounts with NBT read/write.
package thaumcraft.api.aspects;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class AspectList {
    /** Amounts by aspect, in the order the aspects were first added; amounts stay above 0. */
    public final LinkedHashMap<Aspect, Integer> aspects = new LinkedHashMap<>();

    public AspectList add(Aspect aspect, int amount) {
        if (aspect != null && amount > 0) {
            aspects.merge(aspect, amount, Integer::sum);
        }
        return this;
    }

    /** Removes up to amount of the aspect (the entry goes when nothing is left). */
    public AspectList remove(Aspect aspect, int amount) {
        int left = getAmount(aspect) - amount;
        if (left <= 0) {
            aspects.remove(aspect);
        } else {
            aspects.put(aspect, left);
        }
        return this;
    }

    /** Removes the aspect entirely. */
    public AspectList remove(Aspect aspect) {
        aspects.remove(aspect);
        return this;
    }

    public int getAmount(Aspect aspect) {
        Integer amount = aspects.get(aspect);
        return amount == null ? 0 : amount;
    }

    public Aspect[] getAspects() {
        return aspects.keySet().toArray(new Aspect[0]);
    }

    public Aspect[] getAspectsSortedByName() {
        Aspect[] sorted = getAspects();
        Arrays.sort(sorted, Comparator.comparing(Aspect::getName));
        return sorted;
    }

    /** Total of all amounts. */
    public int visSize() {
        int total = 0;
        for (int amount : aspects.values()) {
            total += amount;
        }
        return total;
    }

    public AspectList copy() {
        AspectList copy = new AspectList();
        copy.aspects.putAll(aspects);
        return copy;
    }

    /** Replaces the contents with the list stored under "Aspects" (entries "key" and "amount"). */
    public void readFromNBT(NBTTagCompound tag) {
        aspects.clear();
        NBTTagList list = tag.func_150295_c("Aspects", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            add(Aspect.getAspect(entry.func_74779_i("key")), entry.func_74762_e("amount"));
        }
    }

    public void writeToNBT(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<Aspect, Integer> e : aspects.entrySet()) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_74778_a("key", e.getKey().getTag());
            entry.func_74768_a("amount", e.getValue());
            list.func_74742_a(entry);
        }
        tag.func_74782_a("Aspects", list);
    }
}
