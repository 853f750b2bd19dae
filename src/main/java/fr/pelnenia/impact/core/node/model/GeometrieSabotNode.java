/*
 * Property node over a GeometrieSabot model. It is generic, so any subtype of GeometrieSabot can
 * share it. It exposes inclined and flat sub-shapes as typed children resolved by model class and
 * TRL data under the trl property. It also gives double nodes for vitesse, largeur and longueur,
 * and boolean nodes for three calibration flags, all fetched by name from the parent class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.WedgeTRL;

public class GeometrieSabotNode<T extends GeometrieSabot> extends APropertyNode<T> {

	public GeometrieSabotNode(IRONode<?> parent, IRONode<?> owner, Class<T> clazz) {
		super(parent, owner, clazz);
	}

	/**
	 * Resolved by model class alone, unlike getWedgeTRLNode, which also passes a property name.
	 */
	public SabotInclineNode getSabotInclineNode() {
		return (SabotInclineNode) getChildNode(SabotIncline.class);
	}

	public SabotPlatNode getSabotPlatNode() {
		return (SabotPlatNode) getChildNode(SabotPlat.class);
	}
	
	public DoublePropertyNode getVitesseNode() {
		return getDoubleNode("vitesse");
	}	
	
	public BooleanPropertyNode getVitesseCalibratedNode() {
		return getBooleanNode("vitesseCalibrated");
	}
	
	public BooleanPropertyNode getAngleHeightCalibratedNode() {
		return getBooleanNode("angleHeightCalibrated");
	}
	public DoublePropertyNode getLargeurNode() {
		return getDoubleNode("largeur");
	}
	
	public DoublePropertyNode getLongueurNode() {
		return getDoubleNode("longueur");
	}
	
	public WedgeTRLNode getWedgeTRLNode()
	{
		return (WedgeTRLNode) getChildNode("trl",WedgeTRL.class);
	}
	
	public BooleanPropertyNode getZeroCalibratedNode() {
		return getBooleanNode("zeroCalibrated");
	}
}
