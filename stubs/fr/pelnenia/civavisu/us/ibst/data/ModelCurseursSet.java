// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): ModelCurseursSet.
package fr.pelnenia.civavisu.us.ibst.data;

public class ModelCurseursSet {
}
