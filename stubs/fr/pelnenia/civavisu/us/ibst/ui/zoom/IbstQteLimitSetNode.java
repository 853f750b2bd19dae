// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the limits of the quantities of a view.
package fr.pelnenia.civavisu.us.ibst.ui.zoom;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * The limits of the quantities of a view, read from the limits of its data.
 */
public class IbstQteLimitSetNode extends AInstanceNode<Interval[]> implements IDoubleRangeSetNode {

	private final IDoubleRangeSetNode limitSetNode;

	public IbstQteLimitSetNode(IDoubleRangeSetNode limitSetNode) {
		this.limitSetNode = limitSetNode;
		listenTo(limitSetNode);
	}

	@Override
	public Interval[] newInstance() throws UnavailableInstanceException {
		Interval[] limits = limitSetNode.getInstance();
		return limits == null ? new Interval[0] : limits.clone();
	}
}
