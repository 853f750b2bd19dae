// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

/**
 * Tir: data holder.
 */
public class Tir {

	private int numSeq;
	private int numTir;
	private double angle;
	private int tempsEntree;
	private int offsetPtEmerg;

	public void setNumSeq(int numSeq) {
		this.numSeq = numSeq;
	}

	public void setNumTir(int numTir) {
		this.numTir = numTir;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void setTempsEntree(int tempsEntree) {
		this.tempsEntree = tempsEntree;
	}

	public void setOffsetPtEmerg(int offsetPtEmerg) {
		this.offsetPtEmerg = offsetPtEmerg;
	}
}
