// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the revolution of a 2D profile around an axis.
package fr.pelnenia.apiCivaUT;

/**
 * Revolution of a 2D profile: radius of revolution and angular sector.
 */
public class ModelExtrusionCyl {

	private final double rayonRevol;
	private final double secteurAngulaire;

	public ModelExtrusionCyl(double rayonRevol, double secteurAngulaire) {
		this.rayonRevol = rayonRevol;
		this.secteurAngulaire = secteurAngulaire;
	}
}
