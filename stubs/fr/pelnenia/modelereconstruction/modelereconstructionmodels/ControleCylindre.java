// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

/**
 * ControleCylindre: data holder.
 */
public class ControleCylindre {

	private double offsetTemps;
	private int controlePosition;
	private double rayonInterne;

	public void setOffsetTemps(double offsetTemps) {
		this.offsetTemps = offsetTemps;
	}

	public void setControlePosition(int controlePosition) {
		this.controlePosition = controlePosition;
	}

	public void setRayonInterne(double rayonInterne) {
		this.rayonInterne = rayonInterne;
	}
}
