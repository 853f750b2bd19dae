/*
 * Builds a text label state anchored at a point, with a shift direction and an optional wall
 * direction, from read-only input nodes registered as dependencies. The constructor used decides
 * whether a wall direction is present, and computeState picks the matching V3DLabelState
 * constructor.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DLabelState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DLabelStateNode extends AV3DImpactStateNode<V3DLabelState> {
	private final IRONode<Point3D> anchorNode;
	private final IRONode<String> labelNode;
	private final IRONode<Vecteur3D> wallDirectionNode;
	private final IRONode<Vecteur3D> shiftDirectionNode;

	/**
	 * Four-input form: the label also carries a wall direction, and all four nodes are
	 * dependencies.
	 */
	public V3DLabelStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> v3dObjects, IRONode<Point3D> anchorNode, IRONode<String> labelNode, 
			IRONode<Vecteur3D> shiftDirectionNode, IRONode<Vecteur3D> wallDirectionNode) {
		super(activity, context, v3dObjects);
		this.labelNode = labelNode;
		this.anchorNode = anchorNode;
		this.shiftDirectionNode = shiftDirectionNode;
		this.wallDirectionNode = wallDirectionNode;

		addDependency(this.anchorNode);
		addDependency(this.labelNode);
		addDependency(this.shiftDirectionNode);
		addDependency(this.wallDirectionNode);
	}

	/**
	 * Three-input form: wallDirectionNode stays null and is not registered, so computeState takes
	 * the shorter path.
	 */
	public V3DLabelStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> v3dObjects, 
			IRONode<Point3D> anchorNode,
			IRONode<String> labelNode, 
			IRONode<Vecteur3D> shiftDirectionNode) {
		super(activity, context, v3dObjects);
		this.labelNode = labelNode;
		this.anchorNode = anchorNode;
		this.shiftDirectionNode = shiftDirectionNode;
		this.wallDirectionNode = null;

		addDependency(this.anchorNode);
		addDependency(this.labelNode);
		addDependency(this.shiftDirectionNode);
	}

	@Override
	public V3DLabelState computeState() {
		// A null wallDirectionNode can only come from the three-input constructor. In that case
		// the wall direction is left out of the state instead of being read.
		if (wallDirectionNode == null) {
			return new V3DLabelState(anchorNode.getValue(), labelNode.getValue(), shiftDirectionNode.getValue());
		}
		return new V3DLabelState(anchorNode.getValue(), labelNode.getValue(), shiftDirectionNode.getValue(), wallDirectionNode.getValue());
	}
}
