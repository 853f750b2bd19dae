/*
 * Validates the width gap between elements against the width pitch of the enclosing multi-matrix
 * node. That node is found once in create, and its width pitch is read again on every check.
 */
package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMatriciel;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

/**
 * @brief Builder pour vérifier que la valeur de l'espace inter élément
 *        en largeur soit inférieure à son pitch contenu dans DecMultimatricielNode
 */
public class GapWidthBuilder extends ABuilder<Double> {

	private static GapWidthBuilder singleton;

	public static GapWidthBuilder getSingleton() {
		if (singleton == null) {
			singleton = new GapWidthBuilder();
		}
		return singleton;
	}

	private GapWidthBuilder() {
		super();
	}

	@Override
	public IValidatorNode<Double> create(INode<Double> node) {

		final DecMultiMatricielNode decMultiMatricielNode = RootNodeUtilities.getRootNode(node, DecMultiMatricielNode.class);

		AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {

			@Override
			public boolean verify(Double newValue) {
				// Reading the pitch inside verify makes each check use the latest width pitch.
				Double pitchLargeur = decMultiMatricielNode.getPitchLargeurNode().getValue();

				// An unset gap or pitch passes; otherwise the gap must be strictly smaller, so 3.0
				// against a 3.0 pitch fails and 2.5 passes.
				if (null != newValue && null != pitchLargeur) {
					return newValue < pitchLargeur;
				}

				return true;
			}
		};

		// The validator is tied to the width pitch node, so pitch edits concern it too.
		validatorNode.addDependency(decMultiMatricielNode.getPitchLargeurNode());

		return validatorNode;
	}
}
