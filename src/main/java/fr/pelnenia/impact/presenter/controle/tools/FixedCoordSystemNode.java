/*
 * Coordinate system node whose value never changes: each request for a new instance wraps the same
 * CoordSystemImm passed at construction, and nothing in it triggers a recomputation.
 */
package fr.pelnenia.impact.presenter.controle.tools;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * Coordinate system node always providing the same coordinate system.
 *
 */
public class FixedCoordSystemNode
		extends AInstanceValueNode<CoordSystemImm>
	implements ICoordSystemNode {

	private final CoordSystemImm coordSystem;

	public FixedCoordSystemNode(CoordSystemImm coordSystem) {
		this.coordSystem = coordSystem;
	}

	@Override
	public IValuedInstance<CoordSystemImm> newInstance() throws UnavailableInstanceException {
		// The raw cast adapts the untyped ValuedInstance to the generic return type.
		return (IValuedInstance) new ValuedInstance(this.coordSystem);
	}

}
