package fr.pelnenia.impact.access.dataAccess.base;

import fr.m2m.capture.collection.list.FloatList;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.Threshold;

/**
 * Access whose peaks are computed from the recorded signals by a soft gate that can be set, and
 * dropped to be computed again.
 */
public interface ISoftGateDataAccess extends IDataAccess {

	/**
	 * Sets the definition of the soft gate computed from the recorded signals.
	 *
	 * @return true if the definition changed
	 */
	boolean setSoftGate(Range range, EnumModeDetection modeDetection, Threshold threshold, double gain,
			FloatingGateStruct floatingGate, FloatList synchroStarts, FloatList synchroEnds);

	/**
	 * Drops the peaks computed so far, so that they are computed again on the next read.
	 *
	 * @return true if there was something to drop
	 */
	boolean resetSoftGate();

}
