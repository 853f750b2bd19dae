package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.measurements.indicators.ACaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;

/**
 * One indicator slot of the acquisition: the indicator is computed live by the acquisition
 * display, so the slot only holds the settings bound to its indicator node.
 */
public class CaptureAcqIndicatorContext extends ACaptureIndicatorContext implements ICaptureAcqIndicatorContext {

	/**
	 * The manager goes to the base context; this class adds no state of its own.
	 */
	public CaptureAcqIndicatorContext(final ICaptureIndicatorManager<? extends ICaptureIndicatorContext> manager) {
		super(manager);
	}

}
