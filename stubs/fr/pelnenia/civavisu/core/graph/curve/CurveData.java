// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): a curve computed by an algorithm.
package fr.pelnenia.civavisu.core.graph.curve;

import java.awt.geom.GeneralPath;

/**
 * A curve in user coordinates, set by the algorithm that computes it.
 */
public class CurveData implements ICurveData {

	private GeneralPath data;

	@Override
	public GeneralPath getData() {
		return data;
	}

	public void setData(GeneralPath data) {
		this.data = data;
	}
}
