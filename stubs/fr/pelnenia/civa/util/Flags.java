// Replacement for the outside library fr.pelnenia.civa (tools): a set of flags kept as the bits of an int.
package fr.pelnenia.civa.util;

/**
 * Immutable set of flags, kept as the bits of an int.
 */
public final class Flags {

	private final int bits;

	private Flags(int bits) {
		this.bits = bits;
	}

	public static Flags valueOf(int bits) {
		return new Flags(bits);
	}

	public int intValue() {
		return bits;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Flags && ((Flags) o).bits == bits;
	}

	@Override
	public int hashCode() {
		return bits;
	}

	@Override
	public String toString() {
		return "Flags[" + Integer.toBinaryString(bits) + "]";
	}
}
