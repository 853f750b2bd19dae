package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;

public interface IImage3DResult {

	Geometry3D getGeometry3D();

	int getImageWidth();

	int getImageHeight();

	/**
	 * Buffer dimensions are given apart from image dimensions, so they can differ.
	 */
	int getBufferWidth();

	int getBufferHeight();

	Repere3D getTranslatedRepere3D();

	/** @return the pixel buffer of the image, an array whose element type depends on the result */
	Object getData();

}
