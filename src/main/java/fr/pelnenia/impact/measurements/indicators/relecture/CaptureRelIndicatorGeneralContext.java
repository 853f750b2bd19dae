/*
 * Creates one CaptureRelIndicatorContext per measure slot, all sharing the manager given here; the
 * position argument plays no part in building it.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.measurements.ACaptureMeasGeneralContext;

public class CaptureRelIndicatorGeneralContext extends ACaptureMeasGeneralContext<ICaptureRelIndicatorContext> implements ICaptureRelIndicatorGeneralContext {

	private final ICaptureRelIndicatorManager manager;

	public CaptureRelIndicatorGeneralContext(final ICaptureRelIndicatorManager manager) {
		this.manager = manager;
	}

	@Override
	public ICaptureRelIndicatorContext buildMeasContext(final int position) {
		return new CaptureRelIndicatorContext(manager);
	}
}
