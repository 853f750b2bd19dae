// Replacement for the outside library fr.pelnenia.reglageus (delay law settings): the channel layout of a settings table.
package fr.pelnenia.reglageus;

/**
 * Settings (delay laws) access.
 */
public interface APIReglageUS {

	/** Gives, for a selection (coordinates), the emission and reception channels used. */
	interface VoieInfo {

		int getNbVoieEmi(int[] coord);

		int getNbVoieRec(int[] coord);

		int getVoieEmi(int[] coord, int iVoie);

		int getVoieRec(int[] coord, int iVoie);
	}
}
