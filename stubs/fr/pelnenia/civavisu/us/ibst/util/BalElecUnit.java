// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): BalElecUnit.
package fr.pelnenia.civavisu.us.ibst.util;

public class BalElecUnit {
}
