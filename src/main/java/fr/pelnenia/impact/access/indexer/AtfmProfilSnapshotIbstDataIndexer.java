package fr.pelnenia.impact.access.indexer;

import fr.pelnenia.impact.access.CaptureAtfmUtil;
import fr.pelnenia.impact.uimodel.Impact;

/**
 * Indexer of the profile of an ATFM snapshot: one scanning and one increment position, each
 * column of the profile image is a shot.
 */
public class AtfmProfilSnapshotIbstDataIndexer extends SnapshotIbstDataIndexer {

	public AtfmProfilSnapshotIbstDataIndexer(Impact impact, int rafaleId) {
		super(impact, rafaleId);
	}

	@Override
	protected int computeSequenceCount() {
		// A profile image has a single sequence; its columns count as the shots.
		return 1;
	}

	@Override
	protected int computeShotCount() {
		return CaptureAtfmUtil.getProfileColumnCount(impact, rafaleId);
	}

}
