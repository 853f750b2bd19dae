/*
 * Property node for a FamilleApp value that exposes two typed children, its acquisition layout and
 * its type enum. Each is looked up by property name and cast to the concrete node class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.FamilleApp;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;

public class FamilleAppNode extends APropertyNode<FamilleApp>
{
	public FamilleAppNode(final IRONode<?> parent, final IRONode<?> root, final Class<FamilleApp> clazz) 
	{
		super(parent, root, clazz);
	}
	
	public LayoutAcquisitionNode getLayoutAcquisitionNode()
	{
		return (LayoutAcquisitionNode)getChildNode("layoutAcquisition", LayoutAcquisition.class);
	}
	
	public EnumFamilleAppTypeNode getTypeNode()
	{
		return (EnumFamilleAppTypeNode)getChildNode("type", EnumFamilleAppType.class);
	}
}
