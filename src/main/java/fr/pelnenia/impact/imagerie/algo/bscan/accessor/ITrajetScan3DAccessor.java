/*
 * Accessor of a B-scan drawn in 3D by rays. It gives each ray's path description and samples, the
 * 3D geometry and frame, buffer and image sizes, axis bounds and the colour scale.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

import fr.m2m.capture.collection.iterator.FloatIterator;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.imagerie.algo.common.IBScan3DAccessor;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import java.awt.image.IndexColorModel;

public interface ITrajetScan3DAccessor extends IBScan3DAccessor {

	RayPath getTrajDesc( int p_trajetNum);

	Geometry3D getGeometry();

	Repere3D getRepere();

	int getBufferWidth();

	int getBufferHeight();

	int getImageWidth();

	int getImageHeight();

	double getXMin();

	double getXMax();

	double getYMin();

	double getYMax();

	IndexColorModel getIndexColorModel();

	float getMinColorThreshold();

	float getMaxColorThreshold();

	/** @return all the samples of the ray */
	FloatIterator getEchs(int trajetNum);

	/**
	 * Reads only the samples of the ray between the two given sample indices, unlike the overload
	 * that returns all of them.
	 */
	FloatIterator getEchs(int trajetNum, int firstEch, int lastEch);

}
