/*
 * Property node for FIR filter parameters exposing the filter type enum and the maximum and
 * minimum frequencies. Each is looked up by property name and cast; the frequency getters read the
 * properties named freqMax and freqMin.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFirFilterType;
import fr.pelnenia.impact.uimodel.FirParameters;

public class FirParametersNode extends APropertyNode<FirParameters>
{
	public FirParametersNode(final IRONode<?> parent, final IRONode<?> root, final Class<FirParameters> clazz)
	{
		super(parent, root, clazz);
	}
	
	public EnumFirFilterTypeNode getTypeNode()
	{
		return (EnumFirFilterTypeNode)getChildNode("type", EnumFirFilterType.class);
	}
	
	public DoublePropertyNode getFrequenceMaxNode()
	{
		return (DoublePropertyNode)getDoubleNode("freqMax");
	}
	
	public DoublePropertyNode getFrequenceMinNode()
	{
		return (DoublePropertyNode)getDoubleNode("freqMin");
	}
}
