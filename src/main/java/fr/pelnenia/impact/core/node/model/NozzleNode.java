/*
 * Wraps a Nozzle model object and exposes its geometry as child nodes: two outer cylinders, a
 * fillet, an inner and an outer cone, the nozzle angle, inner and outer connection values and the
 * control type. Children of the same model class are told apart by property name alone, as with
 * the two CylindreExterne and the two Cone children.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Cone;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.Fillet;
import fr.pelnenia.impact.uimodel.Nozzle;

public class NozzleNode extends APropertyNode<Nozzle> 
{	
	public NozzleNode(IRONode<?> rParent, IRONode<?> rContext, Class<Nozzle> rModelClass)
	{
		super(rParent, rContext, rModelClass);
	}
	
	/**
	 * Shares the CylindreExterne model class with the second cylinder, so the property name is
	 * what selects this child.
	 */
	public CylindreExterneNode getFirstCylinderNode()
	{
		return (CylindreExterneNode)getChildNode("firstCylinder", CylindreExterne.class);
	}

	public CylindreExterneNode getSecondCylinderNode()
	{
		return (CylindreExterneNode)getChildNode("secondCylinder", CylindreExterne.class);
	}
	
	public FilletNode getFilletNode()
	{
		return (FilletNode) getChildNode("fillet", Fillet.class);
	}
	
	public ConeNode getInnerConeNode()
	{
		return (ConeNode)getChildNode("innerCone", Cone.class);
	}

	public ConeNode getOuterConeNode()
	{
		return (ConeNode)getChildNode("outerCone", Cone.class);
	}
	
	/**
	 * The final accessors cannot be overridden; each reads a double-valued property by name.
	 */
	public final DoublePropertyNode getNozzleAngleNode()
	{
		return getDoubleNode("nozzleAngle");
	}
	
	public final DoublePropertyNode getInnerConnectionNode()
	{
		return getDoubleNode("innerConnection");
	}

	public final DoublePropertyNode getOuterConnectionNode()
	{
		return getDoubleNode("outerConnection");
	}

	public final EnumControlTypeNode getControlTypeNode()
	{
		return (EnumControlTypeNode)getChildNode("controlType", EnumControlType.class);
	}
}
