/*
 * Immutable pairing of an ItemSource with an int index.
 */
package unnamed;

public final class IndexedValue {
    public final int index;
    public final ItemSource value;

    public IndexedValue(int index, ItemSource value) {
        this.index = index;
        this.value = value;
    }
}
