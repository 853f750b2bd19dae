package fr.pelnenia.impact.core.node.validator.builders.sonde;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.Decoupage;

public class FreqCentraleBuilder extends ABuilder<Double> {

	private static FreqCentraleBuilder singleton = new FreqCentraleBuilder();
	private FreqCentraleBuilder() {
		//private access modifer to acheve Pattern Singleton
	}
	public static FreqCentraleBuilder getSingleton() {
		return singleton;
	}

	@SuppressWarnings("serial")
	@Override
	public IValidatorNode<Double> create(final INode<Double> node) {
		// The allowed frequency range depends on the cut type: mono allows 0.4 to 25, multi 0.4 to
		// 20.
		return new AValidatorNode<Double>(node) {

			//TODO Etudier la faisabilite d'une market class permettant de referencer cette class commune
			private final DecoupageNode<Decoupage> decoupageNode = RootNodeUtilities.getRootNode(getNode(), TransducerNode.class).getSondeNode().getDecoupageNode();
			//Deux approches possibles : dans l'accroche, avoir une logique binaire en chainant les methodes mono/multi ; ou bien,
			//dans l'accroche, n'avoir qu'une methode d'appel et la subdiviser ensuite
			{ addDependency(decoupageNode); }

			@Override
			public boolean verify(Double value) {
				//Les methodes de l'instruction sont semi-generiques : il faut evaluer s'il y a du mono ou du multilineaire,
				//il n'est pas possible de saisir une classe ParentTablesNodeUtilities, pour eviter de redefinir l'implementation du parent
				//Vérification mono, si c'est bien du mono
				if (decoupageNode.getDecMonoNode().getValue() != null) {
					return verifyMono(value);
				}
				//Vérification multi, si c'est bien du multi
				else if (decoupageNode.getDecMultiNode().getValue() != null) {
					return verifyMulti(value);
				}
				//sinon ca devrait ne pas exister
				else {
					// With neither kind of cut set, there is nothing to check against, so the
					// value is accepted.
					return true;
				}
			}
		};
	}

	private static boolean verifyMono(Double value) {
		return (value == null || (value >= 0.4 && value <= 25.0)); //bornes a valider
	}
	private static boolean verifyMulti(Double value) {
		return (value == null || (value >= 0.4 && value <= 20.0)); //bornes idem
	}
}
