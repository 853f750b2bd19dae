package fr.pelnenia.impact.access.indexer;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.uimodel.Impact;

/**
 * Indexer of a snapshot: the frames are not placed along the trajectory, so there is one
 * scanning and one increment position, and only the shots are indexed.
 */
public class SnapshotIbstDataIndexer extends BasicIbstDataIndexer {

	public SnapshotIbstDataIndexer(Impact impact, int rafaleId) {
		super(impact, rafaleId, null, false);
	}

	@Override
	public void updateOffset() {
		// Called first so the fixed positions set below are what remains, whatever the base
		// computes.
		super.updateOffset();
		scanningAccessor = new FixedPositionAccessor(0);
		incrementAccessor = new FixedPositionAccessor(0);
		scanningExtractor = new FixedPositionExtractor(0);
		incrementExtractor = new FixedPositionExtractor(0);
		// With one scanning and one increment position, the grid holds only sequence and shot
		// places.
		scanningMaxCount = 1;
		incrementMaxCount = 1;
	}

	@Override
	protected int computeScanningIndex(float time, IntList coders, int frameId) {
		return 0;
	}

	@Override
	protected int computeIncrementIndex(float time, IntList coders, int frameId) {
		return 0;
	}

}
