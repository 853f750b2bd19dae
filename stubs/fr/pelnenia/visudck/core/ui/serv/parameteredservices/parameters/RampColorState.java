// Replacement for the outside library fr.pelnenia.visudck (2D visual components): whether the colour ramp of a view is shown.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters;

/**
 * Whether the colour ramp of a view is shown.
 */
public enum RampColorState {
	VISIBLE, NOT_VISIBLE
}
