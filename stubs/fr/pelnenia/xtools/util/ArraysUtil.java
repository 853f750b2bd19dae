// Replacement for the outside library fr.pelnenia.xtools (tools): searching arrays.
package fr.pelnenia.xtools.util;

import java.util.Objects;

/**
 * Array helpers.
 */
public final class ArraysUtil {

	private ArraysUtil() {
	}

	/** Index of the first value in array, or -1. */
	public static int getPosition(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/** Index of the first element equal to value, or -1. */
	public static <E> int getPosition(E[] array, E value) {
		for (int i = 0; i < array.length; i++) {
			if (Objects.equals(array[i], value)) {
				return i;
			}
		}
		return -1;
	}

	public static <E> boolean contains(E[] array, E value) {
		return getPosition(array, value) >= 0;
	}

	public static boolean contains(int[] array, int value) {
		return getPosition(array, value) >= 0;
	}
}
