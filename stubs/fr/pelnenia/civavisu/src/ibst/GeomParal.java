// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the geometry of a plane (parallelepiped) specimen.
package fr.pelnenia.civavisu.src.ibst;

/**
 * Geometry of a plane specimen.
 */
public class GeomParal {
}
