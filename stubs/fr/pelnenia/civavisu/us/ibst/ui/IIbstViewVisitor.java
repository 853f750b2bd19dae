// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IIbstViewVisitor.
package fr.pelnenia.civavisu.us.ibst.ui;

public interface IIbstViewVisitor {
}
