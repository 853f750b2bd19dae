// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): RealCurseursSet.
package fr.pelnenia.civavisu.us.ibst.data;

public class RealCurseursSet {
}
