package fr.m2m.capture.collection.list;

/**
 * Read-only list of primitive doubles. Only size and get are required; the rest is built on them.
 */
public interface DoubleList {

    int size();

    double get(int index);

    /**
     * @return a view of this list as floats (each value narrowed to float when read)
     */
    default FloatList asFloat() {
        final DoubleList self = this;
        return new FloatList() {
            @Override
            public int size() {
                return self.size();
            }

            @Override
            public float get(int index) {
                // Narrowing rounds to the nearest float, and doubles beyond the float range become
                // infinite.
                return (float) self.get(index);
            }
        };
    }
}
