/*
 * Extends the max marker with a MaxCscan visibility node, a peak measure node, the ROI identifiant
 * and the raypath context, and redeclares the position node. rebuildRoiMaxContext takes a view and
 * returns a plain max context, not a peak one.
 */
package fr.privenex.impact.roi.max;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiRaypathContext;
import fr.privenex.impact.roi.math.CapturePoint2D;

/**
 * Max marker of an ROI with its peak measure, raypath context and identifiant.
 */
public interface ICaptureRoiMaxPeakContext extends ICaptureRoiMaxContext {

    IRONode< Boolean > getVisibilityMaxCscanNode();

    ICaptureRoiIdentifiant getRoiIdentifiant();

    IRONode< ICapturePeakMeasure > getPeakMeasureNode();

    ICaptureRoiRaypathContext getRaypathContext();

    IRONode< CapturePoint2D > getPositionNode();

    ICaptureRoiMaxContext rebuildRoiMaxContext( IView view );
}
