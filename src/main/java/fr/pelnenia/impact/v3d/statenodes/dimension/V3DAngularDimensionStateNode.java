/*
 * Packages seven read-only input nodes (label, origin, two arm vectors, angle, base scale and
 * arc-relative scale) into one angular-dimension state. The constructor stores each input and
 * registers it as a dependency. computeState then reads all seven current values and hands them,
 * unchanged, to the state constructor.
 */
package fr.pelnenia.impact.v3d.statenodes.dimension;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.dimension.V3DAngularDimensionState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * Generic angular-dimension node: it does no geometry itself, so the caller's input nodes fully
 * define what is drawn.
 */
public class V3DAngularDimensionStateNode extends AV3DImpactStateNode<V3DAngularDimensionState> {

	private final IRONode<String> labelNode;
	private final IRONode<Double> baseScaleNode, arcRelativeScaleNode;
	private final IRONode<Point3D> originNode;
	private final IRONode<Vecteur3D> vector1Node, vector2Node;
	private final IRONode<Double> angleNode;

	public V3DAngularDimensionStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer,
			IRONode<String> labelNode, IRONode<Point3D> originNode, IRONode<Vecteur3D> vector1Node, IRONode<Vecteur3D> vector2Node,
			IRONode<Double> angleNode, IRONode<Double> baseScaleNode, IRONode<Double> arcRelativeScaleNode) {
		super(activity, context, stateNodeRegisterer);
		this.labelNode = labelNode;
		this.originNode = originNode;
		this.vector1Node = vector1Node;
		this.vector2Node = vector2Node;
		this.angleNode = angleNode;
		this.baseScaleNode = baseScaleNode;
		this.arcRelativeScaleNode = arcRelativeScaleNode;
		// All seven inputs are registered, so the node depends on every value that computeState
		// reads; an input added later needs its own addDependency call.
		addDependency(labelNode);
		addDependency(vector1Node);
		addDependency(vector2Node);
		addDependency(originNode);
		addDependency(angleNode);
		addDependency(baseScaleNode);
		addDependency(arcRelativeScaleNode);
	}

	@Override
	public V3DAngularDimensionState computeState() {
		// The values are read at call time and passed in the state constructor's order: label,
		// origin, vector1, vector2, angle, baseScale, arcRelativeScale. This differs from the
		// constructor, which takes angle before the two scales.
		return new V3DAngularDimensionState(labelNode.getValue(), originNode.getValue(), vector1Node.getValue(), vector2Node.getValue(), angleNode.getValue(),
				baseScaleNode.getValue(), arcRelativeScaleNode.getValue());
	}

}
