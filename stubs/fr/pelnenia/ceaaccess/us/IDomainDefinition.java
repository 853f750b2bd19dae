// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): the ranges of indexes (mechanical increment and scan, electronic scan, shot, channel) a reading covers.
package fr.pelnenia.ceaaccess.us;

/**
 * The ranges of indexes that a reading of data covers: mechanical increments, mechanical scan
 * positions (for each increment), electronic scan positions, shots and channels. Ends are
 * exclusive.
 */
public interface IDomainDefinition {

	int getStartIncMec() throws InterruptedException;

	int getEndIncMec() throws InterruptedException;

	int getNbIncMec() throws InterruptedException;

	int getStartBalMec(int incMec) throws InterruptedException;

	int getEndBalMec(int incMec) throws InterruptedException;

	int getNbBalMec(int incMec) throws InterruptedException;

	int getStartBalElec() throws InterruptedException;

	int getEndBalElec() throws InterruptedException;

	int getNbBalElec() throws InterruptedException;

	int getStartTir() throws InterruptedException;

	int getEndTir() throws InterruptedException;

	int getNbTir() throws InterruptedException;

	int getStartChannel() throws InterruptedException;

	int getEndChannel() throws InterruptedException;

	int getNbChannels() throws InterruptedException;

	int getAllTirsCount() throws InterruptedException;

	boolean isIn(int incMec, int balMec, int balElec) throws InterruptedException;
}
