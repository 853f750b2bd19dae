package fr.privenex.impact.roi.grobj;

import fr.privenex.impact.roi.max.grobj.CaptureRoiMaxGrObj;

public interface ICaptureRoiGrObjManager {

    boolean isAvailable();

    void addRoi(ICaptureRoiGrObj obj);

    void removeRoi(ICaptureRoiGrObj obj);

    void addRoiMax(CaptureRoiMaxGrObj obj);

    void removeRoiMax(CaptureRoiMaxGrObj obj);

    void selectRoiAll();

    void unSelectRoiAll();
}
