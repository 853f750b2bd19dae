// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): builds the simple ultrasonic models. The engine that builds them is not part of this project: this stand-in builds none.
package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.ceaaccess.model.us.ModelUSSimple;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ModeleReconstruction;

/**
 * Builds the simple ultrasonic models. Stand-in: the engine is not present, so no model can be
 * built.
 */
public final class ModelUsFactory {

	private ModelUsFactory() {
	}

	public static ModelUSSimple buildModelUSSimple(ModeleReconstruction modele, double[][][] pas) {
		throw new UnsupportedOperationException("no simulation engine");
	}
}
