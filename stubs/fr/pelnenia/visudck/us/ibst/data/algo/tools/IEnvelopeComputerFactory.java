// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the computers of signal envelopes.
package fr.pelnenia.visudck.us.ibst.data.algo.tools;

/**
 * Builds the computers of signal envelopes.
 */
public interface IEnvelopeComputerFactory {
}
