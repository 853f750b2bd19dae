package fr.pelnenia.impact.core.node.validator.builders.sabot.trl;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.Decoupage;

public class SquintBuilder extends ATRLBuilder {

	private static SquintBuilder singleton;

	public static SquintBuilder getSingleton() {
		if (singleton == null) {
			singleton = new SquintBuilder();
		}
		return singleton;
	}

	private SquintBuilder() {
		// singleton -> private visibility for the constructor
	}

	@SuppressWarnings("serial")
	@Override
	public IValidatorNode<Double> create(INode<Double> node) {
		// The transducer root is found from the edited node, and the wedge is reached through its
		// wedge geometry.
		TransducerNode transducerNode = RootNodeUtilities.getRootNode(node, TransducerNode.class);
		DecoupageNode<Decoupage> decoupageNode = transducerNode.getSondeNode().getDecoupageNode();
		// This must be the same wedge node that getDecGapWidth reads for the gap and the squint.
		WedgeTRLNode wedgeTRLNode = transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();

		// Same width check as the gap validator. The cut and wedge nodes are resolved once, here,
		// and not in each verify call.
		AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {

			@Override
			public boolean verify(Double value) {
				if (value == null) {
					return true;
				} else {
					//TODO Definir une loi de normalisation des noeuds pour eviter des appels de getValue() demesures
					//getXXX methods could be outside the return, cause the extension of the downcast is "TRL" (as clearly shown on the line's name)
					//but separate such lines would confuse
					double largeurSabot = transducerNode.getSabotNode().getGeometrieSabotNode().getLargeurNode().getValue();
					//le gap est mesuré entre le découpage et la base,
					//rajoutant chaque moitié du decoupage ajoutée de chaque moitié du gap, on a l'encombrement global requis
					return getDecGapWidth(decoupageNode, wedgeTRLNode) <= largeurSabot;
				}
			}

		};
		//On doit attacher les dependances du validatorNode a ses dependantNode dans celui-ci pour que la saisie d'une de leur valeur
		//declenche egalement le calcul de la validation d'parent - on ajoute donc les memes dependances que ses freres couches,
		//mais on pourrait en theorie oublier des noeuds dans les dependances s'ils n'avaient pas reference le noeud parent comme conteneur
		//on doit obtenir largeur de la base, longueur du decoupage effective, longueur + largeur du decoupage (pour calculer la largeur effective)
		//gap trl, squint trl
		validatorNode.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getLargeurNode());
		// The squint node itself is not listed; the validator is attached to the squint node, so
		// its own edits already trigger it. The gap and the widths of every cut variant can change
		// the result, so each is registered.
		validatorNode.addDependency(wedgeTRLNode.getGapNode());
		//TODO : Ici, cela pourrait etre le diamètre ou d autres noeuds de longueur de decoupage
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
