package fr.pelnenia.impact.access.indexer;

import fr.pelnenia.impact.access.CaptureAtfmUtil;
import fr.pelnenia.impact.uimodel.Impact;

/**
 * Indexer of the profile of a cartographic ATFM salvo: the columns of the profile image lie side
 * by side along the probe, so each is an increment position.
 */
public class AtfmProfilCartoIbstDataIndexer extends CartoIbstDataIndexer {

	public AtfmProfilCartoIbstDataIndexer(Impact impact, int rafaleId, boolean reverse) {
		// No merge service, so positions come only from the extractors of the trajectory.
		super(impact, rafaleId, null, reverse);
	}

	@Override
	protected int computeProbePositionCount() {
		// Each column of the profile gets one position of the split increment.
		return CaptureAtfmUtil.getProfileColumnCount(impact, rafaleId);
	}

}
