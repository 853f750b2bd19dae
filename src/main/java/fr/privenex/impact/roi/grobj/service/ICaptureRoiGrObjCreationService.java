package fr.privenex.impact.roi.grobj.service;

public interface ICaptureRoiGrObjCreationService {

    void setForbiddenService(boolean forbidServiceCreation);

    void startService(ICaptureRoiGrObjConsignCreation captureRoiGrObjConsignCreation);

    void stopService();

    /**
     * @return true when ROI creation can run in this view
     */
    boolean isAvailable();
}
