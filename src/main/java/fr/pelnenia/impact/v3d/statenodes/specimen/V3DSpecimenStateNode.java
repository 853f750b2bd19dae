/*
 * Stands for a whole specimen placed by a reference frame, and creates the volume and profile list
 * nodes that share that frame. Its own state is constant, with both flags true, and it registers
 * no dependencies.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * V3D specimen state node implementation.
 * 
 */
public class V3DSpecimenStateNode extends AV3DImpactStateNode<V3DSpecimenState> implements IV3DSpecimenStateNode {
	
	/**
	 * Reference node.
	 */
	private final IV3DReferenceNode referenceNode;
	
	public V3DSpecimenStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		// Without an explicit frame, the specimen sits on the context's specimen origin reference.
		this(activity, context, stateNodeRegisterer, context.getSpecimenOriginReferenceNode());
	}
	
	public V3DSpecimenStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer, final IV3DReferenceNode referenceNode) {
		super(activity, context, stateNodeRegisterer);
		this.referenceNode = referenceNode;
	}
	
	@Override
	public IV3DSpecimenVolumeListStateNode getVolumeListStateNode() {
		// A new list node is built on each call, always passing this node's frame so volumes and
		// profiles line up with the specimen.
		return new V3DSpecimenVolumeListStateNode(getActivity(), getContext(), getStateNodeRegisterer(), referenceNode);
	}
	
	@Override
	public IV3DSpecimenProfileListStateNode getProfileListStateNode() {
		return new V3DSpecimenProfileListStateNode(getActivity(), getContext(), getStateNodeRegisterer(), referenceNode);
	}
	
	@Override
	public V3DSpecimenState computeState() {
		return new V3DSpecimenState(true, true);
	}
}
