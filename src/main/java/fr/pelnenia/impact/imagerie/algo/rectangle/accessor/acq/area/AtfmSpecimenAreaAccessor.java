/*
 * Places the ATFM inspection zone as a four-corner Rectangle, as AtfmProfileAreaAccessor does for
 * the profile zone, but from the getZoneInspection values. Corners centred on the origin are moved
 * by the inspection X offset and depth. The move is a plain translation when the radius is
 * infinite (the one-argument default) and includes a rotation about Z otherwise.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area;

import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.m2m.capture.geom.GPoint;
import fr.m2m.capture.geom.GTransform;
import fr.m2m.capture.geom.GVector;

public class AtfmSpecimenAreaAccessor implements IAreaAccessor
{
    private final ATFM atfm;
    private final double radius;

    /**
     * Cached after the first getRectangle call, whereas getWidth and getHeight read the ATFM each
     * time.
     */
    private Rectangle rectangle = null;

    public AtfmSpecimenAreaAccessor(final ATFM atfm)
    {
        this(atfm, Double.POSITIVE_INFINITY);
    }

    public AtfmSpecimenAreaAccessor(final ATFM atfm, final double radius)
    {
        this.atfm = atfm;
        this.radius = radius;
    }

    @Override
    public Rectangle getRectangle()
    {
        if (rectangle == null) {
        	// Corners are centred: inspection width 40 and height 10 give x from -20 to 20 and y
        	// from -5 to 5.
        	final GPoint bl = new GPoint(-0.5 * this.atfm.getZoneInspectionWidth(), -0.5 * this.atfm.getZoneInspectionHeight());
            final GPoint br = new GPoint(0.5 * this.atfm.getZoneInspectionWidth(), -0.5 * this.atfm.getZoneInspectionHeight());
            final GPoint tl = new GPoint(-0.5 * this.atfm.getZoneInspectionWidth(), 0.5 * this.atfm.getZoneInspectionHeight());
            final GPoint tr = new GPoint(0.5 * this.atfm.getZoneInspectionWidth(), 0.5 * this.atfm.getZoneInspectionHeight());

            final GTransform ref = GTransform.identity();
            final GTransform tx;
            if (Double.isFinite(this.radius)) {
                // The rotation is -XOffset/radius radians; the Y translations radius and depth -
                // radius add up to the inspection depth.
                tx = ref.mult(GTransform.translation(GVector.Y.mult(this.radius))).mult(GTransform.rotationAroundZ(-this.atfm.getZoneInspectionXOffset() / this.radius)).mult(GTransform.translation(GVector.Y.mult(this.atfm.getZoneInspectionDepth() - this.radius)));
            } else {
                tx = ref.mult(GTransform.translation(GVector.X.mult(this.atfm.getZoneInspectionXOffset()))).mult(GTransform.translation(GVector.Y.mult(this.atfm.getZoneInspectionDepth())));
            }

            final GPoint bl1 = tx.applyOnPoint(bl);
            final GPoint br1 = tx.applyOnPoint(br);
            final GPoint tl1 = tx.applyOnPoint(tl);
            final GPoint tr1 = tx.applyOnPoint(tr);

            // Corner x,y pairs are passed in the order bottom-left, bottom-right, top-left,
            // top-right.
            this.rectangle = new Rectangle(bl1.getX(), bl1.getY(), br1.getX(), br1.getY(), tl1.getX(), tl1.getY(), tr1.getX(), tr1.getY());
        }
        return this.rectangle;
    }

    @Override
    public double getWidth()
    {
        return this.atfm.getZoneInspectionWidth();
    }

    @Override
    public double getHeight()
    {
        return this.atfm.getZoneInspectionHeight();
    }
}
