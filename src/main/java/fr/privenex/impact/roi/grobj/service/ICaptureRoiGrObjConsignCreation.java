package fr.privenex.impact.roi.grobj.service;

import fr.privenex.impact.roi.grobj.ICaptureRoiGrObj;

/**
 * Consign handed to a creation service: the ROI graphic object being created and whether the
 * service may run.
 */
public interface ICaptureRoiGrObjConsignCreation {

	/**
	 * The object under creation, handed to the service by startService.
	 */
	ICaptureRoiGrObj getCaptureRoiGrObj();

	boolean isServiceAvailable();
}
