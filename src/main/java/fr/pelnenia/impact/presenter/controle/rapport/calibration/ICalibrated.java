/*
 * Marks report values that may be calibrated and builds the label shown for them.
 */
package fr.pelnenia.impact.presenter.controle.rapport.calibration;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

public interface ICalibrated {

	boolean isCalibrated();

	/**
	 * Wraps the localized text in brackets after a leading space; isCalibrated is not consulted
	 * here.
	 */
	default String getCalibratedLabel() {
		return " ["
				+ ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_CALIBRATED) + "]";
	}
}
