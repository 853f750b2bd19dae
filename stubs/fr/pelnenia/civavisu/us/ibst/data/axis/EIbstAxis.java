// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the quantities along which the data are shown.
package fr.pelnenia.civavisu.us.ibst.data.axis;

/**
 * The quantities along which the data of a source are shown, with their quantity cursor index.
 */
public enum EIbstAxis {
	BalElec(2), Tir(3), Voie(4), IncMec(6), BalMec(7), Time(10), xSpecimen(17), ySpecimen(18), zSpecimen(19),
	rSpecimen(20), thetaSpecimen(22);

	private final int index;

	EIbstAxis(int index) {
		this.index = index;
	}

	/** The quantity of the quantity cursor index, null when none. */
	public static EIbstAxis convert(int index) {
		for (EIbstAxis a : values()) {
			if (a.index == index) {
				return a;
			}
		}
		return null;
	}
}
