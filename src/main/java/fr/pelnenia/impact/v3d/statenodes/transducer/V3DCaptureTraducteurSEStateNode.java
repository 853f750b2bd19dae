/*
 * Supplies the 3D state for a two-element (SE) transducer by assembling child state nodes rather
 * than by computing geometry itself. The constructor derives everything from beam 0 of the
 * transducer. It builds one wedge (sabot) reference node placed against the part geometry and two
 * cutting (decoupage) reference nodes built with offsets -1 and 1. The create methods then pair
 * each of these reference nodes with the shared activity, context, registerer and transducer node
 * to produce the wedge node and the two cutting state nodes. The node's own computed state carries
 * no data.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer;

import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DDecoupageReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DSabotReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.IV3DDecoupageStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.V3DDecoupageStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.wedge.V3DWedgeStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.base.states.V3DStateValueNode;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.scene.traducteur.statenodes.IV3DWedgeStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurSEState;

/**
 * The Class V3DCaptureTraducteurSEStateNode.
 */
public final class V3DCaptureTraducteurSEStateNode extends AV3DImpactStateNode<V3DTraducteurSEState> implements IV3DTraducteurSEStateNode
{

	/** The sabot reference node. */
	private final IV3DReferenceNode sabotReferenceNode;

	/** The decoupage1 reference node. */
	private final IV3DReferenceNode decoupage1ReferenceNode;

	/** The decoupage2 reference node. */
	private final IV3DReferenceNode decoupage2ReferenceNode;

	/**
	 * Transducer whose wedge and cutting shapes are built; it is handed unchanged to every child
	 * state node created below.
	 */
	private final TransducerNode transducerNode;

	/**
	 * Instantiates a new v3 d capture traducteur SE state node.
	 *
	 * @param activity
	 *            the activity
	 * @param context
	 *            the context
	 * @param transducerNode
	 *            the transducer node
	 * @param stateNodeRegisterer
	 *            the state node registerer
	 * @param index
	 *            the transducer mode (unused, the first beam is always used)
	 */
	public V3DCaptureTraducteurSEStateNode(final IActivity activity, final IV3DImpactContext context, final TransducerNode transducerNode, final Registerer<IV3DStateNode<?>> stateNodeRegisterer, final int index)
	{
		super(activity, context, stateNodeRegisterer);

		// All three reference nodes below are derived from this one beam reference node.
		final IV3DReferenceNode referenceNode        = context.getTransducerBeamReferenceNode(transducerNode, 0);
		// The wedge reference also takes the part's geometry node, which the two cutting
		// references do not.
		this.sabotReferenceNode       = new V3DSabotReferenceNode(activity, referenceNode, transducerNode, context.getPieceNode().getGeometrieNode());
		// The last argument distinguishes the two cuts: -1 here and 1 for the second. Both are
		// created once and reused by every call to the matching create method.
		this.decoupage1ReferenceNode   = new V3DDecoupageReferenceNode(activity, referenceNode, transducerNode, -1);
		this.decoupage2ReferenceNode   = new V3DDecoupageReferenceNode(activity, referenceNode,transducerNode, 1);
		this.transducerNode		= transducerNode;
	}

	@Override
	public V3DTraducteurSEState computeState()
	{
		// A fresh, empty state on every call: the content of this node lies in its child nodes,
		// not in its state value.
		return new V3DTraducteurSEState();
	}

	@Override
	public IV3DDecoupageStateNode createDecoupage1StateNode()
	{
		// Each call builds a new state node around the shared first cutting reference; its
		// external node wraps the constant 1.
		return new V3DDecoupageStateNode(getActivity(), getContext(), 
                                                 getStateNodeRegisterer(), 
                                                 decoupage1ReferenceNode, 
                                                 transducerNode,
                                                 NodeFactory.getInstance().createExternalNode(1));
	}

	@Override
	public IV3DDecoupageStateNode createDecoupage2StateNode()
	{
		// Mirror of the first cut, using the second cutting reference and an external node
		// wrapping -1.
		return new V3DDecoupageStateNode(getActivity(), getContext(), 
                                                 getStateNodeRegisterer(), 
                                                 decoupage2ReferenceNode, 
                                                 transducerNode,
                                                 NodeFactory.getInstance().createExternalNode(-1));
	}

	@Override
	public IV3DWedgeStateNode createWedgeStateNode()
	{
		return new V3DWedgeStateNode(getActivity(), getContext(), 
                                             getStateNodeRegisterer(), sabotReferenceNode, transducerNode);
	}

	@Override
	public IV3DStateNode<V3DSphereState> createReperePositionStateNode()
	{
		// No reference-position sphere is computed here; the value node simply holds null.
		return new V3DStateValueNode<V3DSphereState>(null);
	}
}
