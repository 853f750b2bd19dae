// Replacement for the outside library fr.pelnenia.civavisu (background drawing): builds the controllers of the parts.
package fr.pelnenia.civavisu.mt.common.graph;

import fr.pelnenia.civavisu.core.graph.IDataProgress;

/**
 * Builds the controller of a part computed in the background.
 */
public interface IBkgGrObjCtrlFactory<T> {

	IBkgGrObjCtrl<T> build(IBkgGrPart<T> part, IDataProgress progress);
}
