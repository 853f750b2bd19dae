// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): a curve computed by an algorithm.
package fr.pelnenia.civavisu.core.graph.curve;

import java.awt.geom.GeneralPath;

import fr.pelnenia.civavisu.core.graph.IGraphicData;

/**
 * A curve in user coordinates.
 */
public interface ICurveData extends IGraphicData {

	GeneralPath getData();
}
