/*
 * Lists measurement categories, each with a label key and a priority that ACaptureMeasManager uses
 * to sort categories in ascending order.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundleKey;

public enum CaptureMeasCategory {
	
	
	/**
	 * Declaration order differs from priority order. The priorities are Amplitude 1,
	 * PeakFlankPosition 2, Curseur and LocationDimension both 3, Statistics 4, Information 5 and
	 * Assessment 6.
	 */
	Amplitude(LocalizedResources.General.Measurements.LBL_MEAS_CAT_AMPLITUDE,1), 
	Assessment(LocalizedResources.General.Measurements.LBL_MEAS_CAT_ASSESSMENT,6), 
	Curseur(LocalizedResources.General.Measurements.LBL_MEAS_CAT_CURSEUR,3), 
	Information(LocalizedResources.General.Measurements.LBL_MEAS_CAT_INFORMATION,5), 
	LocationDimension(LocalizedResources.General.Measurements.LBL_MEAS_CAT_LOCATION_DIMENSION,3), 
	PeakFlankPosition(LocalizedResources.General.Measurements.LBL_MEAS_CAT_PEAK_FLANK_POSITION,2), 
	Statistics(LocalizedResources.General.Measurements.LBL_MEAS_CAT_STATISTICS,4);
	
	
	final private IResourceBundleKey key;
	final private int priority;

	private CaptureMeasCategory(IResourceBundleKey key, int priority) {
		this.key = key;
		this.priority = priority;
	}
	
	public IResourceBundleKey getKey() {
		return this.key;
	}

	/**
	 * Shows the label text from the default ResourceService bundle, not the constant name.
	 */
	public String toString() {
		return ResourceService.getDefault().getBundle().getString(this.key);
	}
	
	public int getPriority() {
		return this.priority;
	}

}
