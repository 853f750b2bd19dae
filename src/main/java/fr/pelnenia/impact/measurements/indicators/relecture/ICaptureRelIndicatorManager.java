/*
 * Indicator manager for review-indicator contexts that can also build the general context grouping
 * them.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;

public interface ICaptureRelIndicatorManager extends ICaptureIndicatorManager<ICaptureRelIndicatorContext> {

	ICaptureRelIndicatorGeneralContext buildGeneralContext();

}
