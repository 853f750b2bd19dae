// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): an image computed by an algorithm.
package fr.pelnenia.civavisu.core.graph.image;

import fr.pelnenia.civavisu.core.graph.IGraphicData;

/**
 * An image of width x height pixels covering the user window [xmin, xmax] x [ymin, ymax].
 */
public interface IImageData extends IGraphicData {

	boolean isEmpty();

	short[] getData();

	double getXmin();

	double getXmax();

	double getYmin();

	double getYmax();

	int getWidth();

	int getHeight();
}
