// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the coordinate system in which a view shows the data.
package fr.pelnenia.civavisu.src.ibst;

/**
 * Coordinate system of a view: the global (specimen) one or the probe's.
 */
public enum EIbstCoordinateSystem {
	GLOBAL, PROBE
}
