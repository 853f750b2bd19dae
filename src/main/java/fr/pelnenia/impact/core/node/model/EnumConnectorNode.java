/*
 * Property node that holds one EnumConnector value; its getter and setter are overridden but only
 * pass through to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumConnector;

/**
 * <p>NODE DEDICATED TO ENUM TYPE</p>
 * 
 *
 */
public class EnumConnectorNode extends APropertyNode<EnumConnector>                                  
{
	/**
	 * Forwards all three arguments unchanged to APropertyNode; the subclass keeps no state of its
	 * own.
	 */
	public EnumConnectorNode(IRONode<?> parentNode, IRONode<?> validatorNode, Class<EnumConnector> clazz)
	{
		super(parentNode, validatorNode, clazz);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.core.node.APropertyNode#getValue()
	 */
	@Override
	public EnumConnector getValue()
	{
		// Pure delegation, so reading behaves exactly as in APropertyNode.
		return super.getValue();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.core.node.APropertyNode#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(EnumConnector connector)
	{
		// Pure delegation, so writing, including any validation in APropertyNode, behaves as in
		// the base class.
		super.setValue(connector);
	}
}
