// Replacement for the outside library fr.pelnenia.util: IProgressMonitor.
package fr.pelnenia.util;

public interface IProgressMonitor {
}
