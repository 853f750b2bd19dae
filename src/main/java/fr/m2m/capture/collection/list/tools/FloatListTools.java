package fr.m2m.capture.collection.list.tools;

import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.m2m.capture.collection.opertor.binary.FloatBinaryOperator;
import fr.m2m.capture.collection.opertor.function.ToFloatFunction;
import fr.m2m.capture.collection.opertor.unary.FloatUnaryOperator;

import java.util.List;

/**
 * Helpers to build and fold float lists.
 */
public final class FloatListTools {

    /**
     * One shared instance is enough, since a zero-length array has no element that could change.
     */
    private static final FloatList EMPTY = new FloatArrayList(new float[0]);

    private FloatListTools() {
    }

    public static FloatList empty() {
        return EMPTY;
    }

    /**
     * @return a list of count times the same value, e.g. nplicate(2.5f, 3) is [2.5, 2.5, 2.5]
     */
    public static FloatList nplicate(final float value, final int count) {
        return new FloatList() {
            @Override
            public int size() {
                return count;
            }

            @Override
            public float get(int index) {
                // Every index gives the value, and the index is not checked against count.
                return value;
            }
        };
    }

    /**
     * @return a new array holding the values of the list
     */
    public static float[] copy(final FloatList list) {
        return list.toArray();
    }

    /**
     * @return a view of the list with the operator applied to each value when read
     */
    public static FloatList transform(final FloatList list, final FloatUnaryOperator operator) {
        return new FloatList() {
            @Override
            public int size() {
                return list.size();
            }

            @Override
            public float get(int index) {
                // The operator runs on every read of an index, and its results are not kept.
                return operator.operate(list.get(index));
            }
        };
    }

    /**
     * @return a view of a list of objects as the floats the function takes from them
     */
    public static <T> FloatList extract(final List<? extends T> list, final ToFloatFunction<? super T> function) {
        return new FloatList() {
            @Override
            public int size() {
                return list.size();
            }

            @Override
            public float get(int index) {
                // Reads go to the source list each time, so its later changes show in the view.
                return function.apply(list.get(index));
            }
        };
    }

    /**
     * Folds the list from the first value with the operator, e.g. with Math::min it gives the
     * smallest value. An empty list gives NaN.
     */
    public static float accumulate(final FloatList list, final FloatBinaryOperator operator) {
        final int size = list.size();
        if (size == 0) {
            // NaN rather than an exception: a min or max of nothing has no value, and Float.isNaN
            // tells this case apart.
            return Float.NaN;
        }
        // The first value seeds the fold, so a one-value list returns that value without calling
        // the operator. For example, [3, 1, 2] with Math::min gives min(min(3, 1), 2) = 1.
        float result = list.get(0);
        for (int i = 1; i < size; i++) {
            result = operator.operate(result, list.get(i));
        }
        return result;
    }
}
