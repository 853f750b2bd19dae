package fr.pelnenia.impact.core.node.validator.builders.sabot.trl;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;

public class GapTRLBuilder extends ATRLBuilder {

	private static GapTRLBuilder singleton;

	/**
	 * Lazy creation with no synchronization: concurrent first calls may build more than one
	 * instance.
	 */
	public static GapTRLBuilder getSingleton() {
		if (singleton == null) {
			singleton = new GapTRLBuilder();
		}
		return singleton;
	}

	private GapTRLBuilder() {
		// singleton -> private visibility for the constructor
	}

	@SuppressWarnings("serial")
	@Override
	public IValidatorNode<Double> create(final INode<Double> node) {

		// Valid when the width needed by the gap, cut and squint fits within the wedge width. A
		// null value is always accepted.
		AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {

			@Override
			public boolean verify(Double value) {
				if (value == null) {
					return true;
				} else {
					//getXXX methods could be outside the return, cause the extension of the downcast is "TRL" (as clearly shown on the line's name)
					//but separate such lines would confuse
					double largeurSabot = getSabotNode(node).getGeometrieSabotNode().getLargeurNode().getValue();
					//le gap est mesuré entre le découpage et la base,
					//rajoutant chaque moitié du decoupage ajoutée de chaque moitié du gap, on a l'encombrement global requis
					return getDecGapWidth(getTransducerNode(node).getSondeNode().getDecoupageNode(), getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode()) <= largeurSabot;
				}
			}

		};
		//On doit attacher les dependances du validatorNode a ses dependantNode dans celui-ci pour que la saisie d'une de leur valeur
		//declenche egalement le calcul de la validation d'parent - on ajoute donc les memes dependances que ses freres couches,
		//mais on pourrait en theorie oublier des noeuds dans les dependances s'ils n'avaient pas reference le noeud parent comme conteneur
		//on doit obtenir largeur de la base, longueur du decoupage effective, longueur + largeur du decoupage (pour calculer la largeur effective)
		//gap trl, squint trl
		validatorNode.addDependency(getSabotNode(node).getGeometrieSabotNode().getLargeurNode());
		// The check reads these values, so any change to them must trigger it again. The roof
		// angle is registered even though the formula does not use it.
		validatorNode.addDependency(getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode().getSquintNode());
		validatorNode.addDependency(getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode().getGapNode());
		validatorNode.addDependency(getSabotNode(node).getGeometrieSabotNode().getWedgeTRLNode().getRoofAngleNode());
		validatorNode.addDependency(getTransducerNode(node).getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
		validatorNode.addDependency(getTransducerNode(node).getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLargeurNode());
		validatorNode.addDependency(getTransducerNode(node).getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
		validatorNode.addDependency(getTransducerNode(node).getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getLargeurNode());
		validatorNode.addDependency(getTransducerNode(node).getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode());

		return validatorNode;
	}
}
