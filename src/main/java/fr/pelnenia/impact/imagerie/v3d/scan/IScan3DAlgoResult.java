/*
 * Result of a 3D scan computation: a geometry plus a byte buffer with its width and height.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.v3d.base.nappe.Geometry3D;

public interface IScan3DAlgoResult {

	Geometry3D getGeometry();

	byte[] getDataBuffer();

	int getBufferWidth();

	int getBufferHeight();

}
