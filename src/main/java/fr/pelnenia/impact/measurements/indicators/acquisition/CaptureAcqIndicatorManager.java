/*
 * Manages acquisition indicators: it passes itself to each new general context and, since
 * isIndicatorValid is final, accepts exactly the indicators that report acquisition availability.
 */
package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.measurements.indicators.ACaptureIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;

public class CaptureAcqIndicatorManager extends ACaptureIndicatorManager<ICaptureAcqIndicatorContext> implements ICaptureAcqIndicatorManager {

    @Override
    public ICaptureAcqIndicatorGeneralContext buildGeneralContext() {
        return new CaptureAcqIndicatorGeneralContext(this);
    }

    @Override
    public final boolean isIndicatorValid(final ICaptureIndicator indicator) {
        return indicator.isAvailableAcquisition();
    }
}
