// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic model access): the parameters of a DDF (dynamic depth focusing) law.
package fr.pelnenia.ceaaccess.model.us;

/**
 * Parameters of a DDF (dynamic depth focusing) law.
 */
public class ParametresDDF {

	private final int nbPoints;
	private final double offset;
	private final double largeur;

	public ParametresDDF(int nbPoints, double offset, double largeur) {
		this.nbPoints = nbPoints;
		this.offset = offset;
		this.largeur = largeur;
	}
}
