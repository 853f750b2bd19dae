// Replacement for the outside library fr.pelnenia.civavisu (signal data): IAscanFscanContext.
package fr.pelnenia.civavisu.base.ui;

public interface IAscanFscanContext {
}
