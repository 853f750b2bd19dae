// Replacement for the outside library fr.pelnenia.champsons (sound field description): the description of a sound field computation given to the simulation engine.
package fr.pelnenia.champsons.champsonsextend;

import fr.pelnenia.piece.piecemodels.Piece;

/**
 * ChampSonsEx: data holder.
 */
public class ChampSonsEx {

	private Piece piece;

	public Piece getPiece() {
		return piece;
	}

	public void setPiece(Piece piece) {
		this.piece = piece;
	}
}
