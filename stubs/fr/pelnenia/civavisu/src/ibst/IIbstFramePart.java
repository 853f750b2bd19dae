// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the bounds of the data of a source.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civavisu.core.util.UserFrame3D;

/**
 * The frame part of an inspection data source: the bounds of its data in space.
 */
public interface IIbstFramePart {

	UserFrame3D getUserBounds() throws InterruptedException;

	UserFrame3D getUserBoundsReference() throws InterruptedException;
}
