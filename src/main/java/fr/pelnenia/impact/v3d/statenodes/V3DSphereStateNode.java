/*
 * Turns a frame node into a fixed-size sphere centred on that frame's origin. While the visibility
 * node reads false, it produces no state.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.objects.V3DSphereState;

/**
 * State node qui fournit l'état d'une sphère utilisé pour représenter un transducteur.
 * 
 * Ce state node ne contient pas encore de courbe de décroissance.
 *
 */
public class V3DSphereStateNode extends AV3DImpactStateNode<V3DSphereState> {
	/**
	 * The radius is the same for every sphere this node builds and depends on no other node, so
	 * the frame only sets the position.
	 */
	private static final float SPHERE_RADIUS = 3.f;
	private final IRONode<Repere3D> referenceNode;
	private final IRONode<Boolean> visibilityNode;

	public V3DSphereStateNode(IActivity activity, IV3DImpactContext context, IRONode<Boolean> visibilityNode, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IRONode<Repere3D> referenceNode ) {
		super(activity, context, stateNodeRegisterer);
		this.visibilityNode = visibilityNode;
		this.referenceNode = referenceNode;
		
		// Both inputs are registered as dependencies because computeState reads each of them.
		addDependency(referenceNode);
		addDependency(visibilityNode);
	}

	@Override
	public V3DSphereState computeState() {
		// A hidden sphere yields null rather than a state. Only a visible one reads the frame,
		// taking just its origin.
		if(visibilityNode.getValue()) {
			return new V3DSphereState(referenceNode.getValue().getOrigine(), SPHERE_RADIUS);
		} else {
			return null;
		}
	}

}
