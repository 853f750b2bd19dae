package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import java.util.List;

/**
 * ROI view context for a true (vrai) view, with its shot and time intervals.
 */
public interface ICaptureRoiViewVraiContext extends ICaptureRoiViewContext {

    IRONode<CaptureMultiInterval1D> getShotIntervalNode();

    /**
     * A list of time multi-intervals, next to the single one of getTimeIntervalNode.
     */
    IRONode<List<CaptureMultiInterval1D>> getMultiTimeIntervalNode();

    IRONode<CaptureMultiInterval1D> getTimeIntervalNode();

    /**
     * Read-only list node of 3D frames for the scan.
     */
    IListRONode<Repere3D> getScanRepere3DNode();
}
