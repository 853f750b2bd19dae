// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): a view that lets visitors draw on it.
package fr.pelnenia.civavisu.us.ibst.ui;

/**
 * A view of inspection data that lets a visitor draw on it.
 */
public interface IIbstViewVisitor {

	void accept(Object visitor);
}
