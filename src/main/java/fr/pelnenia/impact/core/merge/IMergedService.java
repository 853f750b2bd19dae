package fr.pelnenia.impact.core.merge;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Service of a merged inspection for one salvo: gives the positions of the frames of the merged
 * contributions.
 */
public interface IMergedService {

	/**
	 * @return true when the salvo's data come from a merge
	 */
	boolean isServiceEnabled();

	/**
	 * @return the position on the scan axis of the frame
	 */
	double positionScanMerged(float value, IntList codeurs, int frameIndex, IAxisPositionAccessor axePositioner);

	/**
	 * @return the position on the increment axis of the frame
	 */
	double positionIncrementMerged(float value, IntList codeurs, int frameIndex, IAxisPositionAccessor axePositioner);

	/**
	 * @return the skew of the frame for the plan
	 */
	double positionSkewMerged(double value, int frameIndex, int plan);
}
