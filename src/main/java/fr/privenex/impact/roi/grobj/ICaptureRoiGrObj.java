package fr.privenex.impact.roi.grobj;

import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.privenex.impact.roi.ICaptureRoiContext;

/**
 * Graphic object that draws an ROI from its context.
 */
public interface ICaptureRoiGrObj extends IGekkoGrObj {

    ICaptureRoiContext getCaptureRoiContext();

    /**
     * Releases the graphic object. The ROI context it draws has its own releaseContext.
     */
    void releaseResources();
}
