// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IIbstSubset.
package fr.pelnenia.civavisu.us.ibst.util;

public interface IIbstSubset {
}
