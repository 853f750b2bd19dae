// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

/**
 * Cylindre: data holder.
 */
public class Cylindre {

	private float rayon;
	private float epaisseur;

	public void setRayon(float rayon) {
		this.rayon = rayon;
	}

	public void setEpaisseur(float epaisseur) {
		this.epaisseur = epaisseur;
	}
}
