// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the coordinate system of the part of the data shown by a view.
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * The coordinate system of the part of the data shown by a view.
 */
public class IbstSubsetCoordSystemNode extends AInstanceValueNode<CoordSystemImm> implements ICoordSystemNode {

	private final IInstanceNode<IIbstSubset> subsetNode;

	public IbstSubsetCoordSystemNode(IInstanceNode<IIbstSubset> subsetNode) {
		this.subsetNode = subsetNode;
		listenTo(subsetNode);
	}

	@Override
	public IValuedInstance<CoordSystemImm> newInstance() throws UnavailableInstanceException {
		IIbstSubset subset = subsetNode.getInstance();
		return new ValuedInstance<>(subset == null ? CoordSystemImm.OXYZ : subset.getCoordSystem());
	}
}
