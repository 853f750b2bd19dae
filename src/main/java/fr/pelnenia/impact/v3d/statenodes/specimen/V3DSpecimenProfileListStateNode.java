/*
 * Exposes the piece's DXF list as a list of specimen profiles. computeState reports the list's
 * size as the profile count. getStateNode wraps the DXF node at an index into a profile state node
 * that shares this node's reference node, activity, context and registerer.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.DxfNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenProfileListState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DSpecimenProfileListStateNode extends AV3DImpactStateNode<V3DSpecimenProfileListState> implements IV3DSpecimenProfileListStateNode {

	private final ListPropertyNode<Dxf> dxfListNode;
	private final IV3DReferenceNode referenceNode;

	public V3DSpecimenProfileListStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IV3DReferenceNode referenceNode) {
		super(activity, context, stateNodeRegisterer);
		this.referenceNode = referenceNode;
		this.dxfListNode = context.getPieceNode().getDxfListNode();
		// Only the list's size node is registered, which matches computeState; that method reads
		// nothing else.
		addDependency(dxfListNode.getSizeNode());
	}

	@Override
	public IV3DSpecimenProfileStateNode getStateNode(int index) {
		// The element node returned for the index is cast to DxfNode, so an element of another
		// node type would raise ClassCastException. A new profile node is built on every call.
		DxfNode dxfNode = (DxfNode) dxfListNode.getNodeAt(Dxf.class, index);
		return new V3DSpecimenProfileStateNode(getActivity(), getContext(), getStateNodeRegisterer(), referenceNode, dxfNode);
	}

	@Override
	public V3DSpecimenProfileListState computeState() {
		return new V3DSpecimenProfileListState(dxfListNode.getSizeNode().getValue());
	}

}
