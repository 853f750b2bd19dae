// Replacement for the outside library fr.pelnenia.visudck (2D visual components): how many cursors a view shows.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters;

/**
 * How many cursors a view shows.
 */
public enum CursorState {
	NONE, ONE, TWO
}
