package fr.privenex.impact.roi.grobj.service;

/**
 * Service that lets the user draw a new ROI in a view.
 */
public interface ICaptureRoiGrObjCreationService {

    /**
     * True forbids creation. isAvailable reports whether creation can run.
     */
    void setForbiddenService(boolean forbidServiceCreation);

    void startService(ICaptureRoiGrObjConsignCreation captureRoiGrObjConsignCreation);

    void stopService();

    /**
     * @return true when ROI creation can run in this view
     */
    boolean isAvailable();
}
