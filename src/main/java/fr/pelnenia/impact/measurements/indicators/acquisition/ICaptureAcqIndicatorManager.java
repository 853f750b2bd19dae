package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorContext;

public interface ICaptureAcqIndicatorManager extends ICaptureIndicatorManager<ICaptureAcqIndicatorContext> {

	/**
	 * Builds a general context over the acquisition indicator contexts.
	 */
	ICaptureAcqIndicatorGeneralContext buildGeneralContext();

}
