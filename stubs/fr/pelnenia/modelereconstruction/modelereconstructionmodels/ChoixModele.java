// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ModeleSimple;

/**
 * ChoixModele: data holder.
 */
public class ChoixModele {

	private int choix;
	private ModeleSimple modeleSimple;

	public void setChoix(int choix) {
		this.choix = choix;
	}

	public void setModeleSimple(ModeleSimple modeleSimple) {
		this.modeleSimple = modeleSimple;
	}
}
