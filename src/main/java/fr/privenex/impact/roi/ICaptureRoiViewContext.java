package fr.privenex.impact.roi;

import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;

/**
 * ROI context seen from one view: its master context, identifiant and axes.
 */
public interface ICaptureRoiViewContext extends ICaptureRoiContext {

    ICaptureRoiRaypathContext getRaypathContext();

    /**
     * The master context is the ROI this view context belongs to.
     */
    ICaptureRoiContext getRoiMaster();

    ICaptureRoiIdentifiant getIdentifiantView();

    ViewType getViewType();

    /**
     * Builds a context for another view. The result is a plain ICaptureRoiContext, not a view
     * context.
     */
    ICaptureRoiContext rebuildRoiContext(IView view);

    ICaptureRoiAxisContext getRoiAxisContext();

    ICaptureAxisContext getAxisOnXContext();

    ICaptureAxisContext getAxisOnYContext();
}
