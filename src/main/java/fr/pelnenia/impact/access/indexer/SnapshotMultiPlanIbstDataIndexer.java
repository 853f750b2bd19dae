package fr.pelnenia.impact.access.indexer;

import fr.pelnenia.impact.access.CaptureConfigUtil;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Indexer of a snapshot of a salvo whose shots are split into skew planes: one scanning and one
 * increment position, the sequence index is the plane.
 */
public class SnapshotMultiPlanIbstDataIndexer extends SnapshotIbstDataIndexer {

	public SnapshotMultiPlanIbstDataIndexer(Impact impact, int rafaleId) {
		super(impact, rafaleId);
	}

	@Override
	protected int computeSequenceCount() {
		return CaptureConfigUtil.getSkewCount(impact, rafaleId);
	}

	/** @return the number of shots of a plane */
	@Override
	protected int computeShotCount() {
		// Same split as the multi-plane indexer: 12 shots in 1 sequence over 3 skew planes give 4
		// per plane; zero counts count as 1.
		int total = ImpactTools.getShotCount(getRafale()) * Math.max(1, ImpactTools.getSequenceCount(getRafale()));
		return total / Math.max(1, computeSequenceCount());
	}

}
