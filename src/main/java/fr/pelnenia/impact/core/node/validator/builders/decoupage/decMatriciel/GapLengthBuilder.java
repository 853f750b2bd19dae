/*
 * Supplies a validator that keeps the length gap between elements below the length pitch. create
 * finds the enclosing multi-matrix node once, and the returned validator reads the current length
 * pitch from it on every check and is tied to the pitch node.
 */
package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMatriciel;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;

/**
 * @brief Builder pour vérifier que la valeur de l'espace inter
 *        élément en longueur soit inférieure à son pitch contenu dans
 *        DecMultimatricielNode
 */

public class GapLengthBuilder extends ABuilder<Double> {

	private static GapLengthBuilder singleton;

	public static GapLengthBuilder getSingleton() {
		if (singleton == null) {
			singleton = new GapLengthBuilder();
		}
		return singleton;
	}

	private GapLengthBuilder() {
		super();
	}

	@Override
	public IValidatorNode<Double> create(INode<Double> node) {

		final DecMultiMatricielNode decMultiMatricielNode = RootNodeUtilities.getRootNode(node, DecMultiMatricielNode.class);

		AValidatorNode<Double> validatorNode = new AValidatorNode<Double>(node) {

			@Override
			public boolean verify(Double newValue) {
				// The pitch is read at check time, not at creation, so a later pitch edit is seen.
				Double pitchLongueur = decMultiMatricielNode.getPitchLongueurNode().getValue();

				// If either value is unset the check passes; otherwise the bound is strict, so gap
				// 2.0 with pitch 2.0 fails and 1.5 passes.
				if (null != newValue && null != pitchLongueur) {
					return newValue < pitchLongueur;
				}

				return true;
			}
		};

		// Linking the pitch node ties the check to pitch changes, not only to gap edits.
		validatorNode.addDependency(decMultiMatricielNode.getPitchLongueurNode());

		return validatorNode;
	}

}
