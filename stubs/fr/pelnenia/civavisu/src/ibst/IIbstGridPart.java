// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the grid of positions of a source (lines, salvos, sequences, shots).
package fr.pelnenia.civavisu.src.ibst;

/**
 * The grid part of an inspection data source: its lines (mechanical increment positions), the
 * salvos of each line (mechanical scan positions), the sequences and the shots, and their
 * positions.
 */
public interface IIbstGridPart {

	int getNbLigne() throws InterruptedException;

	int getNbRafale(int numLigne) throws InterruptedException;

	int getNbRafaleMax() throws InterruptedException;

	int getNbSequence() throws InterruptedException;

	int getNbTir() throws InterruptedException;

	int getFirstLigneNum() throws InterruptedException;

	int getFirstRafaleNum(int numLigne) throws InterruptedException;

	int getFirstSequenceNum() throws InterruptedException;

	int getFirstTirNum() throws InterruptedException;

	/** Position of the line along the increment axis. */
	double getIncrement(int numLigne) throws InterruptedException;

	/** Position of the salvo of the line along the scan axis. */
	double getBalayage(int numLigne, int numRafale) throws InterruptedException;

	double getIncrementMin() throws InterruptedException;

	double getIncrementMax() throws InterruptedException;

	double getBalayageMin() throws InterruptedException;

	double getBalayageMax() throws InterruptedException;

	/** Number of the line nearest to the increment position. */
	int getNumLigne(double increment) throws InterruptedException;

	/** Number of the salvo of the line nearest to the scan position. */
	int getNumRafale(int numLigne, double balayage) throws InterruptedException;

	double getPasIncrementMecanique();

	double getPasBalayageMecanique();

	boolean isConcatenation();

	/** True when there is more than one line. */
	boolean hasRealLignes() throws InterruptedException;

	/** True when a line has more than one salvo. */
	boolean hasRealRafales() throws InterruptedException;

	/** True when there is more than one sequence. */
	boolean hasRealSequences() throws InterruptedException;

	/** True when there is more than one shot. */
	boolean hasRealTirs() throws InterruptedException;
}
