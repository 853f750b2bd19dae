/*
 * Supplies the 3D state for a single-element contact transducer as a set of child nodes. The
 * constructor picks the beam reference node for the given index. From it, it derives a wedge
 * reference node placed against the part geometry and one cutting reference node. The create
 * methods pair these with the shared activity, context, registerer and transducer node, and the
 * node's own state carries no data.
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
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurContactState;

/**
 * The Class V3DTraducteurContactStateNode.
 */
public final class V3DTraducteurContactStateNode extends AV3DImpactStateNode<V3DTraducteurContactState>
		implements IV3DTraducteurContactStateNode
{

	/** The sabot reference node. */
	private final IV3DReferenceNode sabotReferenceNode;

	/** The decoupage reference node. */
	private final IV3DReferenceNode decoupageReferenceNode;

	/** The transducer node. */
	private final TransducerNode transducerNode;

        /**
         * Beam index given at construction. It is public and mutable, so a later change alters the
         * external node of later createDecoupageStateNode calls but not the reference nodes
         * already built from the original value.
         */
        public int index;
        
	/**
	 * Instantiates a new v3 d traducteur contact state node.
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
	 *            the transducer index
	 */
	public V3DTraducteurContactStateNode(final IActivity activity, final IV3DImpactContext context, final TransducerNode transducerNode, final Registerer<IV3DStateNode<?>> stateNodeRegisterer, final int index)
	{
          super(activity, context, stateNodeRegisterer);

          // When this node is created through the selectable transducer list, this index is the
          // row's mode, 0 or 1.
          final IV3DReferenceNode referenceNode      = context.getTransducerBeamReferenceNode(transducerNode, index);
          
          this.index = index;
          this.sabotReferenceNode     = new V3DSabotReferenceNode(activity,referenceNode, transducerNode, context.getPieceNode().getGeometrieNode() );
          // Unlike the SE case, only one cutting reference is built, and without an offset
          // argument.
          this.decoupageReferenceNode = new V3DDecoupageReferenceNode(activity, referenceNode, transducerNode);
          this.transducerNode         = transducerNode;
	}

	@Override
	public V3DTraducteurContactState computeState()
	{
		// A fresh, empty state on every call: the content of this node lies in its child nodes.
		return new V3DTraducteurContactState();
	}

	@Override
	public IV3DStateNode<V3DSphereState> createReperePositionStateNode()
	{
		// No reference-position sphere is computed; the value node holds null.
		return new V3DStateValueNode<V3DSphereState>(null);
	}

	@Override
	public IV3DDecoupageStateNode createDecoupageStateNode()
	{
		// Builds a new cutting state node on each call; its external node wraps the current value
		// of index.
		return new V3DDecoupageStateNode(getActivity(), getContext(),
                                                 getStateNodeRegisterer(), 
                                                 this.decoupageReferenceNode,	
                                                 this.transducerNode,
                                                 NodeFactory.getInstance().createExternalNode(index));
	}

	/**
	 * Creates the wedge state node.
	 *
	 * @return the wedge state node
	 */
	@Override
	public IV3DWedgeStateNode createWedgeStateNode()
	{
          // Every wedge node built here shares the one sabot reference created in the constructor.
          return new V3DWedgeStateNode(getActivity(), 
                                       getContext(),
                                       getStateNodeRegisterer(),
                                       this.sabotReferenceNode,
                                       this.transducerNode);
	}
}
