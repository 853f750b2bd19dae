package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DArrowState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * The Class V3DArrowStateNode.
 */
public class V3DArrowStateNode extends AV3DImpactStateNode<V3DArrowState> {
	/**
	 * Arrow is described entirely by these two inputs; both are dependencies so either change
	 * rebuilds the state.
	 */
	private final IRONode<Point3D> originNode;
	private final IRONode<Vecteur3D> directionNode;

	/**
	 * Instantiates a new v3D arrow state node.
	 * 
	 * @param activity
	 *            the activity
	 * @param context
	 *            the context
	 * @param v3dObjects
	 *            the v3d objects
	 * @param originNode
	 *            the origin node
	 * @param directionNode
	 *            the direction node
	 */
	public V3DArrowStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> v3dObjects,
			IRONode<Point3D> originNode, IRONode<Vecteur3D> directionNode) {
		super(activity, context, v3dObjects);
		this.originNode = originNode;
		this.directionNode = directionNode;

		addDependency(originNode);
		addDependency(directionNode);
	}

	@Override
	public V3DArrowState computeState() {
		Point3D value = originNode.getValue();
		Vecteur3D value1 = directionNode.getValue();
		// Values are passed through as they are, including null.
		return new V3DArrowState(value, value1);
	}
}
