// Replacement for the outside library fr.pelnenia.civavisu (background drawing): the controller of a part computed in the background.
package fr.pelnenia.civavisu.mt.common.graph;

/**
 * Controls the computation of a part in the background.
 */
public interface IBkgGrObjCtrl<T> {

	/** Computes the part again. */
	void rebuild() throws InterruptedException;
}
