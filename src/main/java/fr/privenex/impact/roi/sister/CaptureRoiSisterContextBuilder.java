/*
 * One-call entry point that classifies the view against the master region context and returns the
 * sister context built from that classification.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.privenex.impact.roi.ICaptureRoiViewContext;

public final class CaptureRoiSisterContextBuilder {

    private CaptureRoiSisterContextBuilder() {
    }


    public static ICaptureRoiSisterContext buildRoiSisterContext(ICaptureRoiViewContext roiContext, IView view) {
        CaptureRoiSisterBuilder builder = CaptureRoiSisterBuilder.build(roiContext, view);
        return builder.build();
    }
}
