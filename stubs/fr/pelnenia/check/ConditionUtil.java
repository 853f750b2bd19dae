// Replacement for the outside library fr.pelnenia.check (tools): argument checks.
package fr.pelnenia.check;

import java.util.Arrays;
import java.util.Collection;

/**
 * Argument checks.
 */
public final class ConditionUtil {

	private ConditionUtil() {
	}

	/** Throws IllegalArgumentException when the array is null or holds null. */
	public static void checkDoNotContainNullValue(Object[] values, String name) {
		if (values == null) {
			throw new IllegalArgumentException(name + " is null");
		}
		checkDoNotContainNullValue(Arrays.asList(values), name);
	}

	/** Throws IllegalArgumentException when the collection is null or holds null. */
	public static void checkDoNotContainNullValue(Collection<?> values, String name) {
		if (values == null) {
			throw new IllegalArgumentException(name + " is null");
		}
		int i = 0;
		for (Object v : values) {
			if (v == null) {
				throw new IllegalArgumentException(name + "[" + i + "] is null");
			}
			i++;
		}
	}
}
