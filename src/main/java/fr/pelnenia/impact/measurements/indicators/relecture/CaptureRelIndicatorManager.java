/*
 * Review-mode indicator manager that builds a general context bound to itself and accepts only
 * indicators whose isAvailableRelecture returns true.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.measurements.indicators.ACaptureIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;

public class CaptureRelIndicatorManager extends ACaptureIndicatorManager<ICaptureRelIndicatorContext> implements ICaptureRelIndicatorManager{

	@Override
	public ICaptureRelIndicatorGeneralContext buildGeneralContext() {
		return new CaptureRelIndicatorGeneralContext(this);
	}

	@Override
	public final boolean isIndicatorValid(final ICaptureIndicator indicator) {
		return indicator.isAvailableRelecture();
	}

}
