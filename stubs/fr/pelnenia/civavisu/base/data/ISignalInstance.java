// Replacement for the outside library fr.pelnenia.civavisu (signal data): ISignalInstance.
package fr.pelnenia.civavisu.base.data;

public interface ISignalInstance {
}
