/*
 * Exposes the geometry of an external cylinder (thickness, outer radius, length, angular sector)
 * as double child nodes, plus its orientation as an enum node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;

public class CylindreExterneNode extends APropertyNode<CylindreExterne> {

	public CylindreExterneNode(IRONode<?> parent, IRONode<?> otherParent, Class<CylindreExterne> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
	
	public final DoublePropertyNode getEpaisseurNode() {
		return getDoubleNode("epaisseur");
	}

	public final DoublePropertyNode getRayonExterneNode() {
		return getDoubleNode("rayonExterne");
	}
	
	public final DoublePropertyNode getLongueurNode() {
		return getDoubleNode("longueur");
	}	
	
	public final DoublePropertyNode getSecteurAngulaireNode() {
		return getDoubleNode("secteurAngulaire");
	}	
	
	/**
	 * Cast to EnumOrientationNode; this assumes the child created for the "orientation" enum
	 * property is of that type.
	 */
	public final EnumOrientationNode getOrientationNode() {
		return (EnumOrientationNode) getChildNode("orientation", EnumOrientation.class);
	}		
}
