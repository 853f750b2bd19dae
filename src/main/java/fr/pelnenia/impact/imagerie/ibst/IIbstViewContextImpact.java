/*
 * Extends a view context with skew, gate and salvo ids, a read-only dynamic node, cloning by index
 * and resource release.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.IRONode;

public interface IIbstViewContextImpact extends IIbstViewContext {

	int getSkewId();

	int getGateId();

	int getSalvoId();

	IIbstViewContextImpact cloneViewContext(int index);

	IRONode<Double> getDynamicNode();

	void releaseResources();

}
