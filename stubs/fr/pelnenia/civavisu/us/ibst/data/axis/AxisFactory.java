// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): AxisFactory.
package fr.pelnenia.civavisu.us.ibst.data.axis;

public class AxisFactory {
}
