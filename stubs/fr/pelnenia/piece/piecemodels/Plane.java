// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

/**
 * Plane: data holder.
 */
public class Plane {

	private float epaisseur;

	public void setEpaisseur(float epaisseur) {
		this.epaisseur = epaisseur;
	}
}
