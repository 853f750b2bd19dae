// Replacement for the outside library fr.pelnenia.util (tools): told of the progress of a long task.
package fr.pelnenia.util;

/**
 * Told of the progress of a long task.
 */
public interface IProgressMonitor {
}
