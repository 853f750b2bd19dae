// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ParametrageTrajets;

/**
 * ChoixCalcul: data holder.
 */
public class ChoixCalcul {

	private ParametrageTrajets parametrageTrajets;

	public void setParametrageTrajets(ParametrageTrajets parametrageTrajets) {
		this.parametrageTrajets = parametrageTrajets;
	}
}
