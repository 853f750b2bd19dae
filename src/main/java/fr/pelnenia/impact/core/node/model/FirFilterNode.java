/*
 * Property node for a FirFilter value whose only accessor returns the FIR parameters child, found
 * under the property name "parameters" and cast to FirParametersNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.FirFilter;
import fr.pelnenia.impact.uimodel.FirParameters;

public class FirFilterNode extends APropertyNode<FirFilter>
{
	public FirFilterNode(final IRONode<?> parent, final IRONode<?> root, final Class<FirFilter> clazz) 
	{
		super(parent, root, clazz);
	}
	
	public FirParametersNode getFirParametersNode()
	{
		return (FirParametersNode)getChildNode("parameters", FirParameters.class);
	}
}
