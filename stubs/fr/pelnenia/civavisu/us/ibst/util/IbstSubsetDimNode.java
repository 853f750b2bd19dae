// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstSubsetDimNode.
package fr.pelnenia.civavisu.us.ibst.util;

public class IbstSubsetDimNode {
}
