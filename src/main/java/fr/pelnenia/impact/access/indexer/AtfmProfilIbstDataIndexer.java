package fr.pelnenia.impact.access.indexer;

import fr.pelnenia.impact.access.CaptureAtfmUtil;
import fr.pelnenia.impact.uimodel.Impact;

/**
 * Indexer of the profile of an ATFM salvo: each column of the profile image is a shot.
 */
public class AtfmProfilIbstDataIndexer extends BasicIbstDataIndexer {

	public AtfmProfilIbstDataIndexer(Impact impact, int rafaleId, boolean reverse) {
		// No merge service, so positions come only from the extractors of the trajectory.
		super(impact, rafaleId, null, reverse);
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
