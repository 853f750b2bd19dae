// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): the positions along one dimension, for each value of another.
package fr.pelnenia.civavisu.us.data;

/**
 * The positions along one dimension of the grid of a source, for each value of another dimension.
 */
public interface IPseudoSequenceSerie {

	IPseudoSequence[] getSequences();
}
