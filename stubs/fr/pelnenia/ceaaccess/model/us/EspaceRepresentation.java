// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic model access): the representation space of a sequence of a model.
package fr.pelnenia.ceaaccess.model.us;

/**
 * The representation space of a sequence of a model: an offset and a length.
 */
public class EspaceRepresentation {

	private final ModelUSSimple model;
	private final int numSequence;
	private final double offset;
	private final double longueur;

	public EspaceRepresentation(ModelUSSimple model, int numSequence, double offset, double longueur) {
		this.model = model;
		this.numSequence = numSequence;
		this.offset = offset;
		this.longueur = longueur;
	}
}
