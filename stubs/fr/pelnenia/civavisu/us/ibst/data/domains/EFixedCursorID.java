// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): EFixedCursorID.
package fr.pelnenia.civavisu.us.ibst.data.domains;

public enum EFixedCursorID {
	CURRENT_VALUE, WHOLE_DOMAIN;
}
