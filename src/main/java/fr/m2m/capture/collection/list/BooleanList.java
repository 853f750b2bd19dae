package fr.m2m.capture.collection.list;

/**
 * Read-only list of primitive booleans.
 */
public interface BooleanList {

    int size();

    boolean get(int index);

    default boolean isEmpty() {
        return size() == 0;
    }

    /**
     * @return a view of the values from fromIndex (inclusive) to toIndex (exclusive)
     */
    default BooleanList subList(final int fromIndex, final int toIndex) {
        final BooleanList self = this;
        // Reads go through to this list, so its later changes show in the view. For example
        // subList(2, 5) has size 3, and its get(0) is get(2).
        return new BooleanList() {
            @Override
            public int size() {
                return toIndex - fromIndex;
            }

            @Override
            public boolean get(int index) {
                return self.get(fromIndex + index);
            }
        };
    }
}
