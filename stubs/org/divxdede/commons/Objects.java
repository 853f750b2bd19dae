// Replacement for the outside library org.divxdede (commons): null-safe object comparison.
package org.divxdede.commons;

/**
 * Object helpers.
 */
public final class Objects {

	private Objects() {
	}

	/**
	 * Returns true when both are null or when they are equal.
	 */
	public static boolean areEquals(Object a, Object b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		return a.equals(b);
	}
}
