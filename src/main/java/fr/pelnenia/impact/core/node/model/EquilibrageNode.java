/*
 * Property node for an Equilibrage step that exposes its sub-properties as typed nodes, each
 * looked up by property name through the inherited getters and cast to the concrete node class. It
 * serves INavigationParameterNodes with depart, profondeur, gain and PRF nodes. It also exposes
 * bound, per-channel amplification, defective and disabled channel lists and a calibrated flag.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Zone1D;

public class EquilibrageNode extends EtapeNode<Equilibrage> implements INavigationParameterNodes
{
	private INumberNode<Double> prfNode;
	
	public EquilibrageNode(final IRONode<?> parent, final IRONode<?> root, final Class<Equilibrage> clazz) 
	{
		super(parent, root, clazz);
	}
	
	@Override
	public DoublePropertyNode getDepartNode()
	{
		return (DoublePropertyNode)getDoubleNode("depart");
	}
	
	@Override
	public DoublePropertyNode getProfondeurNode()
	{
		return (DoublePropertyNode)getDoubleNode("profondeur");
	}
	
	@Override
	public GainNode getGainNode()
	{
		return (GainNode)getChildNode("gain", Gain.class);
	}

	@Override
	public INumberNode<Double> getPRFNode()
	{
		// Built by the factory on the first call with a fixed value of 1000 and cached, rather
		// than looked up by property name, so later calls return that same node.
		if(prfNode == null)
		{
			prfNode = NodeFactory.getInstance().createNumberNode(1000d);
		}
		return prfNode;
	}
	
	public Zone1DNode getBoundNode()
	{
		return (Zone1DNode)getChildNode("bound", Zone1D.class);
	}
	
	public ListPropertyNode<Double> getAmplicationParVoieNode()
	{
		return (ListPropertyNode<Double>)getDoubleListNode("amplicationParVoie");
	}

	public ListPropertyNode<Integer> getDefectiveChannelsNode() 
	{
		return (ListPropertyNode<Integer>)getIntegerListNode("defectiveChannels");
	}
	
	public ListPropertyNode<Integer> getDisabledChannelsNode()
	{
		return (ListPropertyNode<Integer>)getIntegerListNode("disabledChannels");
	}
	
	/** Get the calibrated node.
	 */
	public BooleanPropertyNode getCalibratedNode()
	{
		return getBooleanNode("calibrated");
	}
}
