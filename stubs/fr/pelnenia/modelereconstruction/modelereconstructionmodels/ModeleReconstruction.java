// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

import java.beans.PropertyVetoException;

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

	public void setConcatenation(Concatenation concatenation) throws PropertyVetoException {
		this.concatenation = concatenation;
	}

	public void setChoixModele(ChoixModele choixModele) throws PropertyVetoException {
		this.choixModele = choixModele;
	}

	public void setChoixCalcul(ChoixCalcul choixCalcul) throws PropertyVetoException {
		this.choixCalcul = choixCalcul;
	}
}
