/*
 * Builds a linear-dimension state between two points, with a shift direction and the distance
 * unit. The label, points and shift direction come from the caller's nodes. The unit node is taken
 * from the global preferences. computeState combines the current values of all five nodes into one
 * state.
 */
package fr.pelnenia.impact.v3d.statenodes.dimension;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * Linear counterpart of the angular dimension node: two end points instead of an origin and two
 * arms.
 */
public class V3DDimensionStateNode extends AV3DImpactStateNode<V3DDimensionState> {

	private final IRONode<String> labelNode;
	private final IRONode<Point3D> point1Node, point2Node;
	private final IRONode<Vecteur3D> shiftDirectionNode;
	private final EnumUnitNode distanceUnitNode;

	public V3DDimensionStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer,
			IRONode<String> labelNode, IRONode<Point3D> point1Node, IRONode<Point3D> point2Node, IRONode<Vecteur3D> shiftDirectionNode) {
		super(activity, context, stateNodeRegisterer);
		this.labelNode = labelNode;
		this.point1Node = point1Node;
		this.point2Node = point2Node;
		this.shiftDirectionNode = shiftDirectionNode;
		addDependency(labelNode);
		addDependency(point2Node);
		addDependency(point1Node);
		addDependency(shiftDirectionNode);
		// The unit is not a constructor argument; it comes from the global context's preferences.
		// Registering it as a dependency ties this state to the unit preference as well as to the
		// geometry inputs.
		distanceUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
		addDependency(distanceUnitNode);
	}

	@Override
	public V3DDimensionState computeState() {
		// The unit value goes into the state with the raw points; nothing here converts or
		// measures the distance.
		return new V3DDimensionState(labelNode.getValue(), point1Node.getValue(), point2Node.getValue(), shiftDirectionNode.getValue(),
				distanceUnitNode.getValue());
	}

}
