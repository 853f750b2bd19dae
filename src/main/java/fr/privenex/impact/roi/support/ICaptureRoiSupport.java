package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.math.CapturePoint2D;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;

/**
 * Nodes a graphic object draws an ROI from, and the changes it can make to it.
 */
public interface ICaptureRoiSupport {

    /**
     * Changes go through the change methods, because every node here is read-only.
     */
    void changeShape(Shape shape);

    IRONode<Shape> getShapeNode();

    IRONode<Boolean> getLockedNode();

    IRONode<Boolean> getVisibleNode();

    IRONode<Boolean> getSelectedNode();

    IRONode<Font> getFontNode();

    IRONode<String> getTagNode();

    IRONode<Color> getBackgroundColorNode();

    IRONode<Color> getForegroundColorNode();

    IRONode<Integer> getIdNode();

    IRONode<String> getCommentNode();

    IRONode<Boolean> getAnnotationVisibleNode();

    /**
     * Read-only. It is moved only through changeAnnotationLocation.
     */
    IRONode<CapturePoint2D> getAnnotationLocationNode();

    void changeAnnotationLocation(CapturePoint2D point2D);

    ICaptureRoiContext getRoiContext();

    /**
     * Told when the user changes the drawn shape of an ROI.
     */
    interface IShapeCallback {

        /**
         * Same signature as ICaptureRoiSupport.changeShape.
         */
        void changeShape(Shape shape);
    }
}
