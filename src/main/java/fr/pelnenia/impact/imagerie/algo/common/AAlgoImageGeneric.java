/*
 * Fixes the image result type to ImageResult and leaves the pre-build step empty. It also provides
 * a static helper that computes the axis-aligned bounds of a rectangle after an affine transform.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public abstract class AAlgoImageGeneric<Acc extends IAccessor> extends AAlgoImage<Acc, ImageResult> {
    public AAlgoImageGeneric(int nbAlgoResults, IAccessorFactory<Acc> accessor, boolean autoBuildAlgoResult) {
        super(nbAlgoResults, accessor, autoBuildAlgoResult);
    }

    /**
     * No pre-computation by default; subclasses that need one override this.
     */
    @Override
    public void preBuildAlgo(Acc accessor) throws InterruptedException {

    }

    @Override
    public ImageResult createInstanceImageResult(BufferedImage image, Rectangle updateROI) {
        return new ImageResult(image, updateROI);
    }

    /**
     * Writes the bounding box of the transformed src into dst. Every src value is read before dst
     * is set, so both may be the same object. Example: src (0,0,2,1) under a 90 degree rotation
     * maps its corners to (0,0),(0,2),(-1,0),(-1,2), giving dst (-1,0,1,2).
     */
    public static void transformRectangle(Rectangle2D src, Rectangle2D dst, AffineTransform transform) {
        // transform the four corners and take their bounding box
        double x1 = transform.getScaleX() * src.getMinX() + transform.getShearX() * src.getMinY() + transform.getTranslateX();
        double y1 = transform.getShearY() * src.getMinX() + transform.getScaleY() * src.getMinY() + transform.getTranslateY();
        double x2 = transform.getScaleX() * src.getMaxX() + transform.getShearX() * src.getMinY() + transform.getTranslateX();
        double y2 = transform.getShearY() * src.getMaxX() + transform.getScaleY() * src.getMinY() + transform.getTranslateY();
        double x3 = transform.getScaleX() * src.getMinX() + transform.getShearX() * src.getMaxY() + transform.getTranslateX();
        double y3 = transform.getShearY() * src.getMinX() + transform.getScaleY() * src.getMaxY() + transform.getTranslateY();
        double x4 = transform.getScaleX() * src.getMaxX() + transform.getShearX() * src.getMaxY() + transform.getTranslateX();
        double y4 = transform.getShearY() * src.getMaxX() + transform.getScaleY() * src.getMaxY() + transform.getTranslateY();
        // The bounds are the smallest and largest of the four corner coordinates on each axis.
        double xMin = MathUtil.min(x1, new double[]{x2, x3, x4});
        double xMax = MathUtil.max(x1, new double[]{x2, x3, x4});
        double yMin = MathUtil.min(y1, new double[]{y2, y3, y4});
        double yMax = MathUtil.max(y1, new double[]{y2, y3, y4});

        dst.setRect(xMin, yMin, xMax - xMin, yMax - yMin);
    }
}
