// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): AmpUnitNodeBuilder.
package fr.pelnenia.civavisu.us.ibst.util;

public class AmpUnitNodeBuilder {
}
