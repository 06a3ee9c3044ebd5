// Stand-in for AE2's appeng.api.storage.data.IItemList: stacks merged by type; iteration skips empty entries.
package appeng.api.storage.data;

public interface IItemList<T extends IAEStack> extends Iterable<T> {
    /** Adds the stack's size to the entry of its type (a copy is kept for a new type). */
    void add(T option);

    /** Same as add, for stored amounts. */
    void addStorage(T option);

    /** The live entry of the same type, null if none. */
    T findPrecise(T i);

    boolean isEmpty();

    int size();
}
