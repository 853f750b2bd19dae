/*
 * Supplies one stored frame's image and its placement rectangle, both read through an IDataAccess,
 * together with display settings fixed at construction. The image is loaded on first request, and
 * only when the frame id is present. The rectangle comes from the data access's start/end distance
 * and depth, centred horizontally and then moved back, flat or, for a finite radius, with a
 * rotation about Z.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessor;
import fr.m2m.capture.geom.GPoint;
import fr.m2m.capture.geom.GTransform;
import fr.m2m.capture.geom.GVector;
import fr.m2m.capture.review.data.tfm.IImageData;

import java.awt.image.IndexColorModel;
import java.io.IOException;

public class RectangleRelectureAccessor implements IRectangleAccessor
{
    private final IDataAccess dataAccess;
    private final int frameId;
    private final double radius;
    private final double ampRef;
    private final IndexColorModel colorModel;
    private final float minColorThreshold;
    private final float maxColorThreshold;
    private final MagFilter magFilter;

    /**
     * Stays null while the frame is absent, so getImage checks the frame ids again on each call
     * until the frame appears.
     */
    private IImageData image;
    private Rectangle rectangle;

    public RectangleRelectureAccessor(final IDataAccess dataAccess, final int frameId, final double radius, final double ampRef, final IndexColorModel colorModel, final float minColorThreshold, final float maxColorThreshold, final MagFilter magFilter)
    {
        this.dataAccess = dataAccess;
        this.frameId = frameId;
        this.radius = radius;
        this.ampRef = ampRef;
        this.colorModel = colorModel;
        this.minColorThreshold = minColorThreshold;
        this.maxColorThreshold = maxColorThreshold;
        this.magFilter = magFilter;
    }

    @Override
    public IImageData getImage()
    {
        if (this.image == null) {
            try {
                // A missing frame id returns null instead of throwing; an IOException is rethrown
                // wrapped in a RuntimeException.
                if (this.dataAccess.getFrameIds().contains(this.frameId))
                    this.image = this.dataAccess.getImageData(this.frameId);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return this.image;
    }

    @Override
    public Rectangle getRectangle()
    {
        if (rectangle == null) {
            final float pixelWidth0 = this.dataAccess.getStartDistance();
            final float pixelWidth1 = this.dataAccess.getEndDistance();
            final float pixelHeight0 = this.dataAccess.getStartDepth();
            final float pixelHeight1 = this.dataAccess.getEndDepth();

            // This is the horizontal midpoint of the data: distances 10 to 30 give offsetX 20, so
            // the corners sit at x = -10 and 10 before the transform.
            final float offsetX = (pixelWidth0 + pixelWidth1) / 2.0f;
            // Depth is used as-is for y, with the start depth on the bl/br edge and the end depth
            // on the tl/tr edge.
            final GPoint bl = new GPoint(pixelWidth0 - offsetX, pixelHeight0);
            final GPoint br = new GPoint(pixelWidth1 - offsetX, pixelHeight0);
            final GPoint tl = new GPoint(pixelWidth0 - offsetX, pixelHeight1);
            final GPoint tr = new GPoint(pixelWidth1 - offsetX, pixelHeight1);

            final GTransform ref = GTransform.identity();
            final GTransform tx;
            if (Double.isFinite(this.radius)) {
                // The Y translations radius and -radius sum to zero, so depth gains no net shift;
                // the angle is -offsetX/radius, e.g. offsetX 20 with radius 200 gives -0.1 rad.
                tx = ref.mult(GTransform.translation(GVector.Y.mult(this.radius))).mult(GTransform.rotationAroundZ(-offsetX / this.radius)).mult(GTransform.translation(GVector.Y.mult(-this.radius)));
            } else {
                // The flat case adds offsetX back, so x returns to the stored distances, 10 to 30
                // in the example above.
                tx = ref.mult(GTransform.translation(GVector.X.mult(offsetX)));
            }

            final GPoint bl1 = tx.applyOnPoint(bl);
            final GPoint br1 = tx.applyOnPoint(br);
            final GPoint tl1 = tx.applyOnPoint(tl);
            final GPoint tr1 = tx.applyOnPoint(tr);

            // Cached, so later changes in the data access do not alter a rectangle already built.
            this.rectangle = new Rectangle(bl1.getX(), bl1.getY(), br1.getX(), br1.getY(), tl1.getX(), tl1.getY(), tr1.getX(), tr1.getY());
        }
        return this.rectangle;
    }

    @Override
    public double getAmpRef()
    {
        return this.ampRef;
    }

    @Override
    public IndexColorModel getIndexColorModel()
    {
        return this.colorModel;
    }

    @Override
    public float getMinColorThreshold()
    {
        return this.minColorThreshold;
    }

    @Override
    public float getMaxColorThreshold()
    {
        return this.maxColorThreshold;
    }

    @Override
    public MagFilter getMagFilter()
    {
        return this.magFilter;
    }
}
