/*
 * Sections unit that adds a list of raw values for one value, raw sections between two values, and
 * a linearity flag.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;

import java.util.List;

public interface ITrueDepthUnit extends ISectionsUnit {

	List<Double> getRawMultiReflexive( double d);

	double[] getRawSections( double a, double b);

	boolean isSectionLinear();

}
