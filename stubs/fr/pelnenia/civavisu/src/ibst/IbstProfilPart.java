// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the specimen profile of a source read from an ultrasonic model.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civa.math.CoordSystemImm;

/**
 * The specimen profile of a source, read from an ultrasonic model for the plane of a coordinate
 * system.
 */
public class IbstProfilPart implements IIbstProfilPart {

	private final ModelUSServiceAdapter service;

	public IbstProfilPart(ModelUSServiceAdapter service) {
		this.service = service;
	}

	@Override
	public double[][] getProfilPiece(CoordSystemImm coord) throws InterruptedException {
		return service.getModel().getProfilPiece2D(coord.toArray());
	}
}
