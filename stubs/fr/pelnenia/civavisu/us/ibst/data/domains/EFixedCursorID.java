// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): what a cursor dimension of a view keeps.
package fr.pelnenia.civavisu.us.ibst.data.domains;

/**
 * What a cursor dimension of a view keeps: the current value of the cursor, or the whole domain.
 */
public enum EFixedCursorID {
	CURRENT_VALUE, WHOLE_DOMAIN
}
