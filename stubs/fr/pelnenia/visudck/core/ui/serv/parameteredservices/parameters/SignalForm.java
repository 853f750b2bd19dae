// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the form of a signal (radio frequency or rectified).
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters;

/**
 * The form of a signal (radio frequency or rectified).
 */
public enum SignalForm {
	/** Radio frequency (the raw signal). */
	HF,
	/** Rectified. */
	REDRESSE
}
