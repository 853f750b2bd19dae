package fr.pelnenia.impact.imagerie.algo.common;

/**
 * Common utils and function to handle algorithm data structures.
 *
 */
public class TDS {

    /**
     * Only Byte, Short and Integer are handled; Long, Float, Double and other Number types throw
     * UnsupportedOperationException.
     */
    public static <N extends Number> N redressage(N number) {
        if (number instanceof Byte) {
            return (N) Byte.valueOf(redressage(number.byteValue()));
        } else if (number instanceof Short) {
            return (N) Short.valueOf(redressage(number.shortValue()));
        } else if (number instanceof Integer) {
            return (N) Integer.valueOf(redressage(number.intValue()));
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Redresse le byte.
     * @param val valeur
     * @return valeur absolue
     */
    public static byte redressage(byte val) {
        // MIN_VALUE has no positive counterpart in two's complement, so negating it would stay
        // -128; it is clamped to MAX_VALUE, giving 127 rather than 128.
        if (val == Byte.MIN_VALUE) {
            return Byte.MAX_VALUE;
        } else if (val < 0) {
            // The cast is needed because unary minus promotes the byte to int; the MIN_VALUE guard
            // above ensures the result fits.
            return (byte) -val;
        }
        return val;
    }

    /**
     * Redresse le short.
     * @param val valeur
     * @return valeur absolue
     */
    public static short redressage(short val) {
        if (val == Short.MIN_VALUE) {
            return Short.MAX_VALUE;
        } else if (val < 0) {
            return (short) -val;
        }
        return val;
    }

    /**
     * Redresse l'int.
     * @param val valeur
     * @return valeur absolue
     */
    public static int redressage(int val) {
        // -Integer.MIN_VALUE overflows back to itself, so it is clamped to Integer.MAX_VALUE.
        if (val == Integer.MIN_VALUE) {
            return Integer.MAX_VALUE;
        } else if (val < 0) {
            return -val;
        }
        return val;
    }

    /**
     * Redresse le float.
     * @param val valeur
     * @return valeur absolue
     */
    public static float redressage(float val) {
        // -0.0f is not below zero and is returned unchanged; NaN is also returned unchanged.
        return (val < 0) ? -val : val;
    }

    /**
     * Redresse le tableau de byte.
     * @param vec tableau
     */
    public static void redressage(byte[] vec) {
        // Rectifies the array in place, element by element with the same MIN_VALUE clamping; a
        // null array throws NullPointerException.
        for (int i = 0; i < vec.length; ++i) {
            vec[i] = redressage(vec[i]);
        }
    }

    /**
     * Redresse le tableau de short.
     * @param vec tableau
     */
    public static void redressage(short[] vec) {
        for (int i = 0; i < vec.length; ++i) {
            vec[i] = redressage(vec[i]);
        }
    }

    /**
     * Redresse le tableau d'int.
     * @param vec tableau
     */
    public static void redressage(int[] vec) {
        for (int i = 0; i < vec.length; ++i) {
            vec[i] = redressage(vec[i]);
        }
    }

    /**
     * Redresse le tableau de float.
     * @param vec tableau
     */
    public static void redressage(float[] vec) {
        for (int i = 0; i < vec.length; ++i) {
            vec[i] = redressage(vec[i]);
        }
    }

    /**
     * Return max absolute value on high frequency data values.
     * @param vec data values
     * @return max absolute value, 0 if empty
     */
    public static float getMaxOnHFData(float[] vec) {
        // Starting from 0 means an empty array yields 0, and NaN entries are skipped because NaN
        // comparisons are false.
        float result = 0.0f;
        for (int i = 0; i < vec.length; ++i) {
            final float val = vec[i];
            final float abs = (val < 0) ? -val : val;
            if (result < abs) {
                result = abs;
            }
        }
        return result;
    }

    /**
     * Return max value on redressed data values.
     * @param vec data values
     * @return max value, 0 if empty
     */
    public static float getMaxOnRedressedData(float[] vec) {
        // Assumes the values are already rectified: starting from 0, an array of only negative
        // values returns 0, not its maximum.
        float result = 0.0f;
        for (int i = 0; i < vec.length; ++i) {
            final float val = vec[i];
            if (result < val) {
                result = val;
            }
        }
        return result;
    }

}
