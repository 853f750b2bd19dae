// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstSubsetCoordSystemNode.
package fr.pelnenia.civavisu.us.ibst.util;

public class IbstSubsetCoordSystemNode {
}
