// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IIconManager.
package fr.pelnenia.civavisu.us.ibst.session;

public interface IIconManager {
}
