package fr.pelnenia.impact.v3d.statenodes.transducer;

import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurState;

/**
 * The Class V3DTraducteurStateNode.
 */
public final class V3DTraducteurStateNode extends AV3DImpactStateNode<V3DTraducteurState> 
implements IV3DTraducteurStateNode
{

	/** The transducer node. */
	private final TransducerNode transducerNode;

	/** The transducer index. */
	private final int index;

	/**
	 * Instantiates a new v3 d traducteur state node.
	 *
	 * @param activity the activity
	 * @param context the context
	 * @param transducerNode the transducer node
	 * @param stateNodeRegisterer the state node registerer
	 * @param index the transducer index
	 */
	public V3DTraducteurStateNode(final IActivity activity, final IV3DImpactContext context,
                                      final TransducerNode transducerNode, final Registerer<IV3DStateNode<?>> stateNodeRegisterer, final int index)
	{
		super(activity, context, stateNodeRegisterer);
		this.transducerNode = transducerNode;
		this.index          = index;
	}

	@Override
	public V3DTraducteurState computeState()
	{
		// A non-null TRL probe configuration marks the transducer as SE; anything else is treated
		// as a contact transducer.
		if (transducerNode.getSondeNode().
                      getConfigurationSondeNode().getConfigSondeTRLNode().getValue() != null)
		{
			return new V3DTraducteurState(V3DTraducteurState.ETypeTraducteur.SE);
		}
		else return new V3DTraducteurState(V3DTraducteurState.ETypeTraducteur.Contact);
	}

	@Override
	public IV3DTraducteurContactStateNode createTraducteurContactStateNode()
	{
		// The index becomes the beam index used to build the contact reference nodes.
		return new V3DTraducteurContactStateNode(getActivity(), 
                        getContext(), transducerNode, 
                        getStateNodeRegisterer(), index);
	}

	@Override
	public IV3DTraducteurSEStateNode createTraducteurSEStateNode()
	{
		// The index is passed on but not used for the beam in the SE node, which always takes beam
		// 0.
		return new V3DCaptureTraducteurSEStateNode(getActivity(), getContext(), transducerNode, getStateNodeRegisterer(), index);
	}

}
