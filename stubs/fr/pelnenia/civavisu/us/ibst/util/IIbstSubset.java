// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the part of the data of a source shown by a view.
package fr.pelnenia.civavisu.us.ibst.util;

import fr.pelnenia.civa.math.CoordSystemImm;

/**
 * The part of the data of a source shown by a view: the plane it lies in, as a coordinate system
 * whose XZ plane is the plane of the view.
 */
public interface IIbstSubset {

	CoordSystemImm getCoordSystem();
}
