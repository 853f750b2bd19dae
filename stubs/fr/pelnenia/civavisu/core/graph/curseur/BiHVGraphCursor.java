// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the family of the cursors; its class names the bundle of their labels.
package fr.pelnenia.civavisu.core.graph.curseur;

/**
 * Family of cursors; the class gives the place of the bundle of their labels.
 */
public final class BiHVGraphCursor {

	private BiHVGraphCursor() {
	}
}
