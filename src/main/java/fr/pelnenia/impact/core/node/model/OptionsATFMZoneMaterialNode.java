/*
 * Settings node for the ATFM material zone: integer interpolation counts along X and Z, a double
 * distribution value and a boolean envelope flag. Each value is fetched by property name from the
 * wrapped model.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneMaterial;

public class OptionsATFMZoneMaterialNode extends APropertyNode<OptionsATFMZoneMaterial> 
{
	public OptionsATFMZoneMaterialNode(IRONode<?> rParent, IRONode<?> rContext, Class<OptionsATFMZoneMaterial> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
	
	public IntegerPropertyNode getInterpolationXNode()
	{
		return getIntegerNode("interpolationX");
	}
	
	public IntegerPropertyNode getInterpolationZNode()
	{
		return getIntegerNode("interpolationZ");
	}

	/**
	 * The getter name mentions XZ, but the property it reads is named "distribution".
	 */
	public DoublePropertyNode getDistributionXZNode()
	{
		return getDoubleNode("distribution");
	}

	/**
	 * Reads the property "materialZoneEnvelopEnabled", whose name carries the zone prefix, unlike
	 * the other properties here.
	 */
	public BooleanPropertyNode getEnvelopEnabledNode() {
		return getBooleanNode("materialZoneEnvelopEnabled");
	}

}
