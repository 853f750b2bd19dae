package fr.pelnenia.impact.util;

/**
 * Identifies a gate: its salvo, its id in the salvo and the skew it is seen at (0 by default).
 * Usable as a key of maps and sets.
 */
public class GateKey {

	private final int salvoId;
	private final int gateId;
	private final int skewId;

	/**
	 * A key built from two ids equals the three-id key with skew 0.
	 */
	public GateKey(int salvoId, int gateId) {
		this(salvoId, gateId, 0);
	}

	public GateKey(int salvoId, int gateId, int skewId) {
		this.salvoId = salvoId;
		this.gateId = gateId;
		this.skewId = skewId;
	}

	public int getSalvoId() {
		return salvoId;
	}

	public int getGateId() {
		return gateId;
	}

	public int getSkewId() {
		return skewId;
	}

	/**
	 * Hash and equality both use all three ids, so keys that differ only by skew are distinct
	 * entries in a map or set.
	 */
	@Override
	public int hashCode() {
		int result = 31 + salvoId;
		result = 31 * result + gateId;
		return 31 * result + skewId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GateKey)) {
			return false;
		}
		GateKey other = (GateKey) obj;
		return salvoId == other.salvoId && gateId == other.gateId && skewId == other.skewId;
	}

	@Override
	public String toString() {
		return "GateKey[salvo=" + salvoId + ", gate=" + gateId + ", skew=" + skewId + "]";
	}
}
