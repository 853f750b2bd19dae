// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): ICurveData.
package fr.pelnenia.civavisu.core.graph.curve;

public interface ICurveData {
}
