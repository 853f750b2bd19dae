package fr.m2m.capture.collection.list;

import fr.m2m.capture.collection.iterator.FloatIterator;

/**
 * Read-only list of primitive floats. Only size and get are required; the rest is built on them.
 */
public interface FloatList {

    int size();

    float get(int index);

    default boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Each call gives a new iterator starting at index 0.
     */
    default FloatIterator iterator() {
        return new FloatIterator() {
            private int index;

            @Override
            public boolean hasNext() {
                // size() is read at each call, so the iterator follows a list whose size changes.
                return index < size();
            }

            @Override
            public float next() {
                return get(index++);
            }
        };
    }

    /**
     * @return a view of this list as doubles
     */
    default DoubleList asDouble() {
        final FloatList self = this;
        return new DoubleList() {
            @Override
            public int size() {
                return self.size();
            }

            @Override
            public double get(int index) {
                // Widening a float to a double is exact.
                return self.get(index);
            }
        };
    }

    /**
     * @return a new array holding the values of the list
     */
    default float[] toArray() {
        final float[] result = new float[size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = get(i);
        }
        return result;
    }
}
