// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * ParametrageTrajets: the shots for which ray paths are set up.
 */
public class ParametrageTrajets {

	private final List<Tir> tirs = new ArrayList<>();

	public void addTirs(Tir tir) {
		tirs.add(tir);
	}
}
