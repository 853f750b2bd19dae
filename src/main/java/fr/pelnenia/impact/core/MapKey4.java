/*
 * Four-part key whose final fields feed equality and hashing, so it can index hash-based maps and
 * sets; any part may be null.
 */
package fr.pelnenia.impact.core;

import java.util.Objects;

/**
 * Clé composée de 4 valeurs, pour les tables indexées par plusieurs identifiants.
 */
public final class MapKey4<K1, K2, K3, K4> {

	private final K1 key1;
	private final K2 key2;
	private final K3 key3;
	private final K4 key4;

	public MapKey4(K1 key1, K2 key2, K3 key3, K4 key4) {
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
		this.key4 = key4;
	}

	public K1 getKey1() {
		return key1;
	}

	public K2 getKey2() {
		return key2;
	}

	public K3 getKey3() {
		return key3;
	}

	public K4 getKey4() {
		return key4;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MapKey4)) {
			return false;
		}
		MapKey4<?, ?, ?, ?> other = (MapKey4<?, ?, ?, ?>) obj;
		// All four parts must match by position, compared null-safely: (a, null, c, d) equals (a,
		// null, c, d) but not (a, c, null, d).
		return Objects.equals(key1, other.key1) && Objects.equals(key2, other.key2) && Objects.equals(key3, other.key3) && Objects.equals(key4, other.key4);
	}

	@Override
	public int hashCode() {
		// Matches equals; changing a mutable part of a key already stored in a map makes it
		// unreachable.
		return Objects.hash(key1, key2, key3, key4);
	}

	@Override
	public String toString() {
		// A null part prints as null, for example (a, null, c, d).
		return "(" + key1 + ", " + key2 + ", " + key3 + ", " + key4 + ")";
	}
}
