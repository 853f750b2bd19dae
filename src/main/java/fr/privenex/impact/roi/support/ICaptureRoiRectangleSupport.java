/*
 * changeRoiRectangleInstance is the only setter this interface adds, and it takes a whole new
 * instance rather than single corners. The eight read-only point nodes cover the four corners plus
 * the middle-left, middle-right, top-center and bottom-center points.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

/**
 * Support of a rectangle ROI, with its corner and middle points.
 */
public interface ICaptureRoiRectangleSupport extends ICaptureRoiSupport {

    void changeRoiRectangleInstance(ICaptureRoiRectangleInstance newInstance);

    IRONode<ICaptureRoiRectangleInstance> getRoiRectangleInstanceNode();

    IRONode<CapturePoint2D> getMiddleLeftPointNode();

    IRONode<CapturePoint2D> getMiddleRightPointNode();

    IRONode<CapturePoint2D> getTopCenterPointNode();

    IRONode<CapturePoint2D> getBottomCenterPointNode();

    IRONode<CapturePoint2D> getInfLeftPointNode();

    IRONode<CapturePoint2D> getInfRightPointNode();

    IRONode<CapturePoint2D> getSupLeftPointNode();

    IRONode<CapturePoint2D> getSupRightPointNode();
}
