/*
 * Builds an arrow starting at the origin of the frame held by a reference node and pointing along
 * that frame's x direction (getDx). The reference node is the only dependency and is read again on
 * each computeState.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DArrowState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DXArrowStateNode extends AV3DImpactStateNode<V3DArrowState> {

	private final IV3DReferenceNode referenceNode;
	
	public V3DXArrowStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IV3DReferenceNode referenceNode ) {
		super(activity, context, stateNodeRegisterer);
		this.referenceNode = referenceNode;
		
		addDependency(referenceNode);
	}

	@Override
	public V3DArrowState computeState() {
		final Repere3D objectRepere = referenceNode.getValue();
		// Only the origin and the x axis are used; the frame's y and z axes play no part in the
		// arrow.
		return new V3DArrowState(objectRepere.getOrigine(), objectRepere.getDx().getVecteur());
	}
}
