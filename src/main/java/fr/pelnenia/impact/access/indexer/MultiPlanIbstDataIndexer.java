package fr.pelnenia.impact.access.indexer;

import fr.pelnenia.impact.access.CaptureConfigUtil;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Indexer of a salvo whose shots are split into skew planes: the sequence index is the plane, and
 * the shots of a frame are taken plane after plane.
 */
public class MultiPlanIbstDataIndexer extends BasicIbstDataIndexer {

	public MultiPlanIbstDataIndexer(Impact impact, int rafaleId, boolean reverse) {
		super(impact, rafaleId, null, reverse);
	}

	@Override
	protected int computeSequenceCount() {
		return CaptureConfigUtil.getSkewCount(impact, rafaleId);
	}

	/** @return the number of shots of a plane */
	@Override
	protected int computeShotCount() {
		// Shots of every sequence are pooled: 16 shots and 2 sequences give 32; a sequence count
		// of 0 counts as 1.
		int total = ImpactTools.getShotCount(getRafale()) * Math.max(1, ImpactTools.getSequenceCount(getRafale()));
		// Split evenly over the planes, remainder dropped: 32 over 4 planes gives 8; no planes
		// counts as one.
		return total / Math.max(1, computeSequenceCount());
	}

}
