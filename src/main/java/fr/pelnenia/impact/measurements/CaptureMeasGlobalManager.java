/*
 * Gives one shared access point to a relecture indicator manager and an acquisition indicator
 * manager, both created along with the single instance.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorManager;

public final class CaptureMeasGlobalManager  {

	/**
	 * Created on the first getInstance call.
	 */
	private static CaptureMeasGlobalManager singleton;
	
	/**
	 * Public and non-final, so code may replace either manager; the getters return whatever the
	 * field holds at the time.
	 */
	public ICaptureRelIndicatorManager managerRelecture = new CaptureRelIndicatorManager();
	public ICaptureAcqIndicatorManager managerAcquisition = new CaptureAcqIndicatorManager();
	
	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CaptureMeasGlobalManager getInstance() {
		if(singleton == null) {
			singleton = new CaptureMeasGlobalManager();
		}
		return singleton;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private CaptureMeasGlobalManager() {

	}

	public ICaptureRelIndicatorManager getRelIndicatorManager() {
		return managerRelecture;
	}

	public ICaptureAcqIndicatorManager getAcqIndicatorManager() {
		return managerAcquisition;
	}
	

}
