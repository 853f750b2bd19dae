/*
 * Read-only nodes for a multi-segment ROI: the segment count, the segments as a list node, and the
 * whole multi-segment instance, on top of the common support nodes.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.instance.ICaptureRoiMultiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;

/**
 * Support of a multi-segment ROI.
 */
public interface ICaptureRoiMultiSegmentSupport extends ICaptureRoiSupport {

    IRONode<Integer> getSizeNode();

    IListRONode<ICaptureRoiSegmentInstance> getRoiSegmentsListNode();

    IRONode<ICaptureRoiMultiSegmentInstance> getRoiMultiSegmentInstanceNode();
}
