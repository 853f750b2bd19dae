package fr.pelnenia.impact.access.dataAccess.base;

import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;

/**
 * Access whose signals can be straightened on the lateral wave of a TOFD inspection, and brought
 * back to the signals as recorded.
 */
public interface ITofdToolsDataAccess extends IDataAccess {

	/**
	 * Straightens the signals on the lateral wave: the wave is detected in the reference shot of
	 * the reference line, between delay and range, and every signal is shifted to line it up.
	 */
	void setTofdToolsGate(int refShotIndex, int refLineIndex, float delay, float range, EnumModeDetection detectionMode,
			float level, EnumThresholdType thresholdType, EnumTofdStraighteningType type, float gain);

	/** Goes back to the signals as recorded. */
	void resetTofdToolsGate();

}
