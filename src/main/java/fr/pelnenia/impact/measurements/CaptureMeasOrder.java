/*
 * Five order values; the ordinals follow declaration order, with Gate first and Other last.
 */
package fr.pelnenia.impact.measurements;

public enum CaptureMeasOrder {

	Gate, Cursor, Cscan, Area, Other
}
