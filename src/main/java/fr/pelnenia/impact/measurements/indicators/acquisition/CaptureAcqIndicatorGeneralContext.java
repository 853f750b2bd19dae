/*
 * Builds one acquisition indicator context per request, each bound to the manager given at
 * construction; the skew index passed in does not change the context built.
 */
package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.measurements.ACaptureMeasGeneralContext;

public class CaptureAcqIndicatorGeneralContext extends ACaptureMeasGeneralContext<ICaptureAcqIndicatorContext> implements ICaptureAcqIndicatorGeneralContext {
    private final ICaptureAcqIndicatorManager manager;

    public CaptureAcqIndicatorGeneralContext(final ICaptureAcqIndicatorManager manager) {
        this.manager = manager;
    }

    @Override
    public ICaptureAcqIndicatorContext buildMeasContext(final int skewIndex) {
        return new CaptureAcqIndicatorContext(this.manager);
    }
}
