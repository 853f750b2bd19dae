/*
 * Groups the two ATFM option zones, water and material, as child nodes. Each is fetched with the
 * three-argument getChildNode, which takes the node class and returns it already typed, so no cast
 * is needed here.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.OptionsATFM;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneMaterial;
import fr.pelnenia.impact.uimodel.OptionsATFMZoneProfile;

public class OptionsATFMNode extends APropertyNode<OptionsATFM> 
{
	
	public OptionsATFMNode(IRONode<?> rParent, IRONode<?> rContext, Class<OptionsATFM> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}

	public OptionsATFMZoneProfileNode getWaterZoneNode()
	{
		return getChildNode("waterZone", OptionsATFMZoneProfileNode.class, OptionsATFMZoneProfile.class);
	}
	
	public OptionsATFMZoneMaterialNode getMaterialZoneNode()
	{
		return getChildNode("materialZone", OptionsATFMZoneMaterialNode.class, OptionsATFMZoneMaterial.class);
	}
}
