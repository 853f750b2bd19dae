// Replacement for the outside library fr.pelnenia.visudck (2D visual components): whether a view keeps equal scales on both axes.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters;

/**
 * Whether a view keeps equal scales on both axes.
 */
public enum OrthoViewState {
	ORTHO, NOT_ORTHO
}
