/*
 * Lists the applications a measurement can belong to, each with a label key and a priority from 1
 * to 4. ACaptureMeasManager.getApplications sorts by that priority.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundleKey;

public enum CaptureMeasApplication {

	Soudure(LocalizedResources.General.Measurements.LBL_MEAS_APP_SOUDURE,1),
	Corrosion(LocalizedResources.General.Measurements.LBL_MEAS_APP_CORROSION,2),
	Composite(LocalizedResources.General.Measurements.LBL_MEAS_APP_COMPOSITE,3),
	Tofd(LocalizedResources.General.Measurements.LBL_MEAS_APP_TOFD,4);

	final private IResourceBundleKey key;
	final private int priority;

	private CaptureMeasApplication(IResourceBundleKey key, int priority) {
		this.key = key;
		this.priority = priority;
	}

	/**
	 * Shows the label text fetched with the key from the bundle of the default ResourceService,
	 * not the constant name.
	 */
	public String toString() {
		return ResourceService.getDefault().getBundle().getString(this.key);
	}

	public IResourceBundleKey getKey() {
		return this.key;
	}
	
	public int getPriority() {
		return this.priority;
	}
}
