package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;

/**
 * Adds no methods and only marks contexts of acquisition indicators.
 */
public interface ICaptureAcqIndicatorContext extends ICaptureIndicatorContext {

}
