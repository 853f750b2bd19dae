// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): a colour map on a ramp of values.
package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * A colour map: the colour (ARGB pixel) of a value, on a ramp of values with a shape.
 */
public interface IRampColorMap {

	/** Shape of the ramp: linear, symmetric around zero or antisymmetric. */
	enum RampShape {
		LINEAR, SYMETRIC, ANTISYMETRIC
	}

	int getPixel(double value, int alpha);

	RampShape getRampShape();

	Interval getRamp();
}
