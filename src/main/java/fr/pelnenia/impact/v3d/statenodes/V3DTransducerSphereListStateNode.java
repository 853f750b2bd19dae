/*
 * Describes a list of transducer spheres. computeState records only the number of transducers, and
 * getStateNode builds the sphere node for one index on demand. Each sphere node is a
 * V3DSphereStateNode fed with a constant-true visibility node and the origin reference node that
 * the context gives for that transducer.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DSphereListState;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.objects.V3DSphereState;

public class V3DTransducerSphereListStateNode 
	extends AV3DImpactStateNode<V3DSphereListState> 
	implements IV3DListOfObjectsStateNode<V3DSphereState, V3DSphereListState>{
	
	private final IListPropertyNode<Transducer> transducerListNode;
	
	public V3DTransducerSphereListStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		super(activity, context, stateNodeRegisterer);
		
		transducerListNode = context.getTransducerListNode();
		// Only the size node is a dependency, so this state follows how many transducers exist.
		// Positions are followed by the per-index sphere nodes.
		addDependency(transducerListNode.getSizeNode());
	}

	@Override
	public IV3DStateNode<V3DSphereState> getStateNode(int index) {
		// Every call builds and registers a new sphere node, even for an index asked for before.
		// The cast throws ClassCastException if the node at that index is not a TransducerNode.
		TransducerNode transducerNode = (TransducerNode)transducerListNode.getNodeAt(Transducer.class, index);
		V3DSphereStateNode state = new V3DSphereStateNode(getActivity(), getContext(), NodeFactory.getInstance().getTrueConstNode(), getStateNodeRegisterer(), getContext().getTransducerOriginReferenceNode(transducerNode));
			
		getStateNodeRegisterer().register(state);
		return state;
	}

	@Override
	public V3DSphereListState computeState() {
		final int size = transducerListNode.getSizeNode().getValue();
		return new V3DSphereListState(size);		
	}

}
