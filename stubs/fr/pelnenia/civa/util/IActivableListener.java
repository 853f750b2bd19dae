// Replacement for the outside library fr.pelnenia.civa (tools): told when something is activated or deactivated.
package fr.pelnenia.civa.util;

/**
 * Told when something is activated or deactivated.
 */
public interface IActivableListener {
}
