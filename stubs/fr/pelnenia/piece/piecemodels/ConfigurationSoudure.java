// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

import fr.pelnenia.piece.piecemodels.GeometrieCourbe;
import fr.pelnenia.piece.piecemodels.GeometrieLongitudinal;

/**
 * ConfigurationSoudure: data holder.
 */
public class ConfigurationSoudure {

	private GeometrieLongitudinal geometrieLongitudinal;
	private GeometrieCourbe geometrieCourbe;

	public GeometrieLongitudinal getGeometrieLongitudinal() {
		return geometrieLongitudinal;
	}

	public void setGeometrieLongitudinal(GeometrieLongitudinal geometrieLongitudinal) {
		this.geometrieLongitudinal = geometrieLongitudinal;
	}

	public void setGeometrieCourbe(GeometrieCourbe geometrieCourbe) {
		this.geometrieCourbe = geometrieCourbe;
	}
}
