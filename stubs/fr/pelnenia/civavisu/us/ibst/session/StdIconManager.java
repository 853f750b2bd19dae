// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): StdIconManager.
package fr.pelnenia.civavisu.us.ibst.session;

public class StdIconManager {
}
