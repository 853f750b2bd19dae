// Replacement for the outside library fr.pelnenia.civavisu (report model): a value made of several elements.
package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * A value made of several elements.
 */
public interface IMultipleElementsContainer {

	void accept(IRapportVisitor visitor) throws InterruptedException;
}
