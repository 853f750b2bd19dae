package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.measurements.ICaptureMeasGeneralContext;

/**
 * A general context whose indicator contexts are acquisition ones.
 */
public interface ICaptureAcqIndicatorGeneralContext extends ICaptureMeasGeneralContext<ICaptureAcqIndicatorContext> {

}
