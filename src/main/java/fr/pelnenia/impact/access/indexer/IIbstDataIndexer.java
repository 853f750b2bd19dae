package fr.pelnenia.impact.access.indexer;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;

import java.io.IOException;
import java.util.Iterator;

/**
 * Places each recorded shot in the review grid: a global index built from the increment
 * (mechanical line), scanning (mechanical salvo), sequence (electronic salvo) and shot positions.
 */
public interface IIbstDataIndexer {

	/**
	 * The four maximum counts are the sizes of the grid's dimensions, and their product is
	 * getGlobalIndexMaxCount().
	 */
	int getIncrementMaxCount();

	int getScanningMaxCount();

	int getSequenceMaxCount();

	int getShotMaxCount();

	/** @return the size of the grid: the product of the four maximum counts */
	int getGlobalIndexMaxCount();

	/**
	 * Takes the four components in the order increment, scanning, sequence, shot; keep that order
	 * when calling it.
	 */
	int getGlobalIndex(int incrementIndex, int scanningIndex, int sequenceIndex, int shotIndex);

	/**
	 * These four read back, one each, the components that a global index was built from.
	 */
	int getIncrementIndex(int globalIndex);

	int getScanningIndex(int globalIndex);

	int getSequenceIndex(int globalIndex);

	int getShotIndex(int globalIndex);

	/** @return the number of global indexes of the domain, each end excluded */
	int getGlobalIndexCount(int startIncrement, int endIncrement, int startScanning, int endScanning, int startSequence,
			int endSequence, int startShot, int endShot);

	/** @return the global indexes of the domain, each end excluded, in increasing order */
	Iterator<Integer> buildGlobalIndexIterator(int startIncrement, int endIncrement, int startScanning, int endScanning,
			int startSequence, int endSequence, int startShot, int endShot);

	/** @return the global index where the shot of the recorded frame goes */
	int getFrameShotGlobalIndex(IDataAccess dataAccess, int frameId, int shotIndex) throws IOException;

	/** Fills, for each global index, the frame identifier and the shot index recorded there. */
	void fillGlobalIndexGrids(IDataAccess dataAccess, int[] frameIdMap, int[] shotIndexMap) throws IOException;

	/** Takes the current analysis offsets into account. */
	void updateOffset();

}
