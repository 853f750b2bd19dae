// Replacement for the outside library fr.pelnenia.civavisu (signal data): ISignalNode.
package fr.pelnenia.civavisu.base.data;

public interface ISignalNode {
}
