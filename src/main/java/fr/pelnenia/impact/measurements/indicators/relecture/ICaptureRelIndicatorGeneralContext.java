/*
 * Narrows the general measurement context to contexts of review indicators, adding no members.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.measurements.ICaptureMeasGeneralContext;

public interface ICaptureRelIndicatorGeneralContext extends ICaptureMeasGeneralContext<ICaptureRelIndicatorContext> {

}
