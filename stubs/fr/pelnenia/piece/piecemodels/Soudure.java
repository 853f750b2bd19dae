// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

import fr.pelnenia.piece.piecemodels.SoudureBAB;

/**
 * Soudure: data holder.
 */
public class Soudure {

	private SoudureBAB soudureBAB;

	public SoudureBAB getSoudureBAB() {
		return soudureBAB;
	}

	public void setSoudureBAB(SoudureBAB soudureBAB) {
		this.soudureBAB = soudureBAB;
	}
}
