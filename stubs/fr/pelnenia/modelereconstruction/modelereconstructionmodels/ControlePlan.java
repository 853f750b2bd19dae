// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

/**
 * ControlePlan: data holder.
 */
public class ControlePlan {

	private double offsetTemps;

	public void setOffsetTemps(double offsetTemps) {
		this.offsetTemps = offsetTemps;
	}
}
