// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ChoixCalcul;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ChoixModele;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.Concatenation;

/**
 * ModeleReconstruction: data holder.
 */
public class ModeleReconstruction {

	private Concatenation concatenation;
	private ChoixModele choixModele;
	private ChoixCalcul choixCalcul;

	public void setConcatenation(Concatenation concatenation) {
		this.concatenation = concatenation;
	}

	public void setChoixModele(ChoixModele choixModele) {
		this.choixModele = choixModele;
	}

	public void setChoixCalcul(ChoixCalcul choixCalcul) {
		this.choixCalcul = choixCalcul;
	}
}
