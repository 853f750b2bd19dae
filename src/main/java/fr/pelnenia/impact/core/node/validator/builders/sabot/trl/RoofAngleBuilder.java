package fr.pelnenia.impact.core.node.validator.builders.sabot.trl;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

public class RoofAngleBuilder extends ATRLBuilder {

	private static RoofAngleBuilder singleton;

	public static RoofAngleBuilder getSingleton() {
		if (singleton == null) {
			singleton = new RoofAngleBuilder();
		}
		return singleton;
	}

	private RoofAngleBuilder() {
		// singleton -> private visibility for the constructor
	}

	@SuppressWarnings("serial")
	@Override
	public IValidatorNode<Double> create(final INode<Double> node) {
		//Utilisation d'une variable pour recuperer le decoupageNode
		//Soit on complexifie le systeme pour ne pas avoir a l'utiliser, en le passant au verify
		//soit on s'autorise ce raccordi pour que le verify ne soit pas encombré

		//si on passe de mono lineaire a mono circulaire,
		//le querying devient moins cachee car passe par plusieurs "unions" (des oneOf par exemple)
		//dont il faut prendre en compte la specificite
		final DecoupageNode<Decoupage> decoupageNode = getTransducerNode(node).getSondeNode().getDecoupageNode();

		// Roof angle in degrees: it must be non-negative, and half of it must stay below
		// atan((wedge width - gap - cut width) / (2 * wedge height)).
		AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {

			@Override
			public boolean verify(Double value) {
				if (value == null) {
					return true;
				} else {
					//getXXX methods could be outside the return, cause the extension of the downcast is "TRL" (as clearly shown on the line's name)
					//but separate such lines would confuse

					double largeurSabot = getSabotNode(node).getGeometrieSabotNode().getLargeurNode().getValue();
					double gapTRL = getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode().getGapNode().getValue();
					double largeurDecoupage = decoupageNode.getLargeur();

					// Compare in radians, because atan returns radians.
					double halfDegToRadRTL = Math.toRadians(value / 2.0);
					// Example: width 30, gap 2, cut 8, height 10 gives atan(1) = 45°, so a roof
					// angle below 90° passes. If the numerator is negative, every angle fails.
					double maxRtl = Math.atan((largeurSabot - gapTRL - largeurDecoupage)/(2.0 *
							ImpactTools.computeHauteurSabot(getSabotNode(node).getValue())));

					return value >= 0.0 && halfDegToRadRTL < maxRtl;
				}
			}

		};

		// Every width that feeds the bound is registered, so any edit re-runs the check. All cut
		// variants are listed because any of them may be the active one.
		validatorNode.addDependency(getSabotNode(node).getGeometrieSabotNode().getLargeurNode());
		validatorNode.addDependency(getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode().getGapNode());
		/* TODO Revenir a une ecriture chaine ; en effet, en laissant a l'implementation le soin d'accomplir
		 * l'etendue de l'attribut inconnu, on laisse du jeu aux implementations malveillantes */
		validatorNode.addDependency(decoupageNode.getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
		validatorNode.addDependency(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLargeurNode());
		validatorNode.addDependency(decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
		validatorNode.addDependency(decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getLargeurNode());
		validatorNode.addDependency(decoupageNode.getDecMultiNode().getDecMultiMatricielNode());

		return validatorNode;
	}
}
