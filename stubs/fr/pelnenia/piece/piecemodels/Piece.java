// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

import java.beans.PropertyVetoException;

import fr.pelnenia.piece.piecemodels.Cylindre;
import fr.pelnenia.piece.piecemodels.Plane;
import fr.pelnenia.piece.piecemodels.Soudure;

/**
 * Piece: data holder.
 */
public class Piece {

	private Soudure soudure;
	private Plane plane;
	private Cylindre cylindre;

	public Soudure getSoudure() {
		return soudure;
	}

	public void setSoudure(Soudure soudure) throws PropertyVetoException {
		this.soudure = soudure;
	}

	public void setPlane(Plane plane) throws PropertyVetoException {
		this.plane = plane;
	}

	public Cylindre getCylindre() {
		return cylindre;
	}

	public void setCylindre(Cylindre cylindre) throws PropertyVetoException {
		this.cylindre = cylindre;
	}
}
