// Replacement for the outside library fr.pelnenia.civavisu (ultrasonic data): the positions along one dimension of the grid of a source.
package fr.pelnenia.civavisu.us.data;

/**
 * The positions (or numbers) along one dimension of the grid of a source, the other dimensions
 * being fixed.
 */
public interface IPseudoSequence {

	double[] getPositions();
}
