/*
 * Places the ATFM profile zone as a four-corner Rectangle. Corners centred on the origin are moved
 * by one transform built from the zone's X offset and depth. The transform is a plain translation
 * when the radius is infinite (the one-argument default) and includes a rotation about Z when it
 * is finite. Width and height are read live from the ATFM.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area;

import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.m2m.capture.geom.GPoint;
import fr.m2m.capture.geom.GTransform;
import fr.m2m.capture.geom.GVector;

public class AtfmProfileAreaAccessor implements IAreaAccessor
{
    private final ATFM atfm;
    private final double radius;

    /**
     * Built on the first getRectangle call and never rebuilt, so later changes to the ATFM zone
     * values do not reach it.
     */
    private Rectangle rectangle = null;

    public AtfmProfileAreaAccessor(final ATFM atfm)
    {
        this(atfm, Double.POSITIVE_INFINITY);
    }

    public AtfmProfileAreaAccessor(final ATFM atfm, final double radius)
    {
        this.atfm = atfm;
        this.radius = radius;
    }

    @Override
    public Rectangle getRectangle()
    {
        if (rectangle == null) {
        	final GPoint bl = new GPoint(-0.5 * this.atfm.getZoneProfileWidth(), -0.5 * this.atfm.getZoneProfileHeight());
            final GPoint br = new GPoint(0.5 * this.atfm.getZoneProfileWidth(), -0.5 * this.atfm.getZoneProfileHeight());
            final GPoint tl = new GPoint(-0.5 * this.atfm.getZoneProfileWidth(), 0.5 * this.atfm.getZoneProfileHeight());
            final GPoint tr = new GPoint(0.5 * this.atfm.getZoneProfileWidth(), 0.5 * this.atfm.getZoneProfileHeight());

            final GTransform ref = GTransform.identity();
            final GTransform tx;
            // Double.isFinite is false for both infinity and NaN, so either radius takes the flat
            // branch.
            if (Double.isFinite(this.radius)) {
                // The angle is offset over radius, e.g. offset 10 with radius 100 gives -0.1 rad;
                // the two Y shifts sum to radius + (depth - radius) = depth, as in the flat
                // branch.
                tx = ref.mult(GTransform.translation(GVector.Y.mult(this.radius))).mult(GTransform.rotationAroundZ(-this.atfm.getZoneProfileXOffset() / this.radius)).mult(GTransform.translation(GVector.Y.mult(this.atfm.getZoneProfileDepth() - this.radius)));
            } else {
                tx = ref.mult(GTransform.translation(GVector.X.mult(this.atfm.getZoneProfileXOffset()))).mult(GTransform.translation(GVector.Y.mult(this.atfm.getZoneProfileDepth())));
            }

            final GPoint bl1 = tx.applyOnPoint(bl);
            final GPoint br1 = tx.applyOnPoint(br);
            final GPoint tl1 = tx.applyOnPoint(tl);
            final GPoint tr1 = tx.applyOnPoint(tr);

            this.rectangle = new Rectangle(bl1.getX(), bl1.getY(), br1.getX(), br1.getY(), tl1.getX(), tl1.getY(), tr1.getX(), tr1.getY());
        }
        return this.rectangle;
    }

    @Override
    public double getWidth()
    {
        return this.atfm.getZoneProfileWidth();
    }

    @Override
    public double getHeight()
    {
        return this.atfm.getZoneProfileHeight();
    }
}
