/*
 * Plain ROI graphic objects and max markers are added and removed through separate pairs of
 * methods, and selection is set or cleared for the whole view in one call.
 */
package fr.privenex.impact.roi.grobj;

import fr.privenex.impact.roi.max.grobj.CaptureRoiMaxGrObj;

/**
 * Holds the ROI graphic objects of a view.
 */
public interface ICaptureRoiGrObjManager {

    boolean isAvailable();

    void addRoi(ICaptureRoiGrObj obj);

    void removeRoi(ICaptureRoiGrObj obj);

    void addRoiMax(CaptureRoiMaxGrObj obj);

    void removeRoiMax(CaptureRoiMaxGrObj obj);

    void selectRoiAll();

    void unSelectRoiAll();
}
