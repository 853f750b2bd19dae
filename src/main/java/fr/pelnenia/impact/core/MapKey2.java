package fr.pelnenia.impact.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Clé composée de 2 valeurs, pour les tables indexées par plusieurs identifiants.
 */
public final class MapKey2<K1, K2> {

	/**
	 * The fields are final, but the hash depends on the components. A component changed while the
	 * key sits in a map leaves the key unreachable.
	 */
	private final K1 key1;
	private final K2 key2;

	public MapKey2(K1 key1, K2 key2) {
		this.key1 = key1;
		this.key2 = key2;
	}

	public K1 getKey1() {
		return key1;
	}

	public K2 getKey2() {
		return key2;
	}

	/**
	 * @return les premières clés des clés données.
	 */
	public static <K1, K2> Set<K1> buildKey1Set(Collection<MapKey2<K1, K2>> keys) {
		// Keeps the order of first appearance and drops duplicates; a null component is kept once.
		Set<K1> result = new LinkedHashSet<>();
		for (MapKey2<K1, K2> key : keys) {
			result.add(key.getKey1());
		}
		return result;
	}

	/**
	 * @return les secondes clés des clés données.
	 */
	public static <K1, K2> Set<K2> buildKey2Set(Collection<MapKey2<K1, K2>> keys) {
		Set<K2> result = new LinkedHashSet<>();
		for (MapKey2<K1, K2> key : keys) {
			result.add(key.getKey2());
		}
		return result;
	}

	/**
	 * @return les secondes clés des clés données dont la première clé vaut {@code key1}.
	 */
	public static <K1, K2> Set<K2> buildKey21Set(K1 key1, Collection<MapKey2<K1, K2>> keys) {
		Set<K2> result = new LinkedHashSet<>();
		for (MapKey2<K1, K2> key : keys) {
			// Uses Objects.equals, so a null key1 selects the keys whose first component is null.
			if (Objects.equals(key1, key.getKey1())) {
				result.add(key.getKey2());
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MapKey2)) {
			return false;
		}
		MapKey2<?, ?> other = (MapKey2<?, ?>) obj;
		// Components may be null. A MapKey2 never equals a MapKey3 or a MapKey4.
		return Objects.equals(key1, other.key1) && Objects.equals(key2, other.key2);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key1, key2);
	}

	@Override
	public String toString() {
		return "(" + key1 + ", " + key2 + ")";
	}
}
