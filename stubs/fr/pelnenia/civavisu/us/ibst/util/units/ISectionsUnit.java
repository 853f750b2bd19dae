// Replacement for the outside library fr.pelnenia.civavisu (units: a unit whose scale is cut in sections).
package fr.pelnenia.civavisu.us.ibst.util.units;

import fr.pelnenia.common.util.units.IUnit;

/**
 * A unit whose scale is made of sections (for instance the legs of a path): the raw bounds of the sections between two raw values.
 */
public interface ISectionsUnit extends IUnit {

	double[] getRawSections(double a, double b);

	boolean isSectionLinear();
}
