// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IbstQteLimitSetNode.
package fr.pelnenia.civavisu.us.ibst.ui.zoom;

public class IbstQteLimitSetNode {
}
