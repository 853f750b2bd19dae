// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): CurveData.
package fr.pelnenia.civavisu.core.graph.curve;

public class CurveData {
}
