// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): an ultrasonic model with the time window of its acquisition.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.us.IModelUS;

/**
 * An ultrasonic model seen by the parts of a source, with the time window [tpsMin, tpsMax] of the
 * acquisition.
 */
public class ModelUSServiceAdapter {

	private final IModelUS model;
	private final double tpsMin;
	private final double tpsMax;

	public ModelUSServiceAdapter(IModelUS model, double tpsMin, double tpsMax) {
		this.model = model;
		this.tpsMin = tpsMin;
		this.tpsMax = tpsMax;
	}

	public IModelUS getModel() {
		return model;
	}

	public double getTpsMin() {
		return tpsMin;
	}

	public double getTpsMax() {
		return tpsMax;
	}
}
