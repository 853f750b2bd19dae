/*
 * Property node for a FloatingGate value that implements IFloatingGateNode. It exposes the
 * activation flag and the maximum and minimum dB levels, stored under the property names
 * levelMaxDB and levelMinDB and cast to their concrete node classes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.FloatingGate;

public class FloatingGateNode extends APropertyNode<FloatingGate> implements IFloatingGateNode
{
	public FloatingGateNode(final IRONode<?> parent, final IRONode<?> root, final Class<FloatingGate> clazz) 
	{
		super(parent, root, clazz);
	}

	@Override
	public BooleanPropertyNode getActivationNode()
	{
		return (BooleanPropertyNode)getBooleanNode("activation");
	}
	
	@Override
	public DoublePropertyNode getLeveldBMaxNode()
	{
		return (DoublePropertyNode)getDoubleNode("levelMaxDB");
	}
	
	@Override
	public DoublePropertyNode getLeveldBMinNode()
	{
		return (DoublePropertyNode)getDoubleNode("levelMinDB");
	}
}
