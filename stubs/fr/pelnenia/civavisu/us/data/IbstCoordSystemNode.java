// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): the coordinate system of a view by its plane.
package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;

/**
 * The coordinate system of a view: the one of the plane of the ray paths when the view shows that
 * plane, the one of its plane of the specimen otherwise.
 */
public class IbstCoordSystemNode extends AInstanceValueNode<CoordSystemImm> implements ICoordSystemNode {

	private final IROValueNode<EPlan> plan;
	private final IInstanceNode<IValuedInstance<CoordSystemImm>> raypathCoordSystem;
	private final IInstanceNode<IValuedInstance<CoordSystemImm>> specimenCoordSystem;

	public IbstCoordSystemNode(IROValueNode<EPlan> plan, IInstanceNode<IValuedInstance<CoordSystemImm>> raypathCoordSystem,
			IInstanceNode<IValuedInstance<CoordSystemImm>> specimenCoordSystem) {
		this.plan = plan;
		this.raypathCoordSystem = raypathCoordSystem;
		this.specimenCoordSystem = specimenCoordSystem;
		listenTo(plan);
		listenTo(raypathCoordSystem);
		listenTo(specimenCoordSystem);
	}

	@Override
	public IValuedInstance<CoordSystemImm> newInstance() throws UnavailableInstanceException {
		IInstanceNode<IValuedInstance<CoordSystemImm>> n = plan.getValue() == EPlan.RAYPATH ? raypathCoordSystem
				: specimenCoordSystem;
		IValuedInstance<CoordSystemImm> i = n.getInstance();
		try {
			return new ValuedInstance<>(i == null ? null : i.getValue());
		} catch (InterruptedException e) {
			throw new UnavailableInstanceException(e);
		}
	}
}
