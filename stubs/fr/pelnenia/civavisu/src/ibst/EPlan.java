// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the plane in which a view shows the data.
package fr.pelnenia.civavisu.src.ibst;

/**
 * Plane in which a view shows the data: a plane of the coordinate system or the plane of the ray
 * paths.
 */
public enum EPlan {
	XY, XZ, YZ, RAYPATH
}
