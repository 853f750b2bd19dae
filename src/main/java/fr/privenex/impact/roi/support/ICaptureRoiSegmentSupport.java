/*
 * Read-only nodes for a segment ROI: the instance, whether it may be edited along X and along Y,
 * and its first and last points. changeRoiSegmentInstance replaces the instance as a whole.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

/**
 * Support of a segment ROI.
 */
public interface ICaptureRoiSegmentSupport extends ICaptureRoiSupport {

    void changeRoiSegmentInstance(ICaptureRoiSegmentInstance newInstance);

    IRONode<ICaptureRoiSegmentInstance> getRoiSegmentInstanceNode();

    IRONode<Boolean> isEditableOnXNode();

    IRONode<Boolean> isEditableOnYNode();

    IRONode<CapturePoint2D> getFirstPointNode();

    IRONode<CapturePoint2D> getLastPointNode();
}
