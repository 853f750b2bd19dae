/*
 * Places the FTP frame as a four-corner Rectangle whose width and height are getLargeur and
 * getHauteur. The FTP origin chooses where the unmoved corners sit relative to y = 0. One
 * transform built from getOffsetX and getProfondeur then moves them, as a translation when the
 * radius is infinite (the one-argument default) and with a rotation of -offsetX/radius about Z
 * otherwise. The result is cached after the first call.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area;

import fr.pelnenia.impact.imagerie.algo.rectangle.Rectangle;
import fr.pelnenia.impact.uimodel.FTP;
import fr.m2m.capture.geom.GPoint;
import fr.m2m.capture.geom.GTransform;
import fr.m2m.capture.geom.GVector;

public class TfmAreaAccessor implements IAreaAccessor
{
    private final FTP ftp;
    private final double radius;

    /**
     * Stays as first built; later changes to the FTP show only in getWidth and getHeight.
     */
    private Rectangle rectangle = null;

    public TfmAreaAccessor(final FTP ftp)
    {
        this(ftp, Double.POSITIVE_INFINITY);
    }

    public TfmAreaAccessor(final FTP ftp, final double radius)
    {
        this.ftp = ftp;
        this.radius = radius;
    }

    @Override
    public Rectangle getRectangle()
    {
        if (rectangle == null) {
        	final GPoint bl;
            final GPoint br;
            final GPoint tl;
            final GPoint tr;
            switch (ftp.getOrigin()) {
                // TOP puts the bl/br edge at y = 0 and the tl/tr edge at y = hauteur, so the
                // profondeur shift lands that first edge at the profondeur; e.g. hauteur 8 and
                // profondeur 5 span y from 5 to 13 in the flat case.
                case TOP:
                    bl = new GPoint(-0.5 * this.ftp.getLargeur(), 0);
                    br = new GPoint(0.5 * this.ftp.getLargeur(), 0);
                    tl = new GPoint(-0.5 * this.ftp.getLargeur(), this.ftp.getHauteur());
                    tr = new GPoint(0.5 * this.ftp.getLargeur(), this.ftp.getHauteur());
                    break;
                case CENTER:
                    bl = new GPoint(-0.5 * this.ftp.getLargeur(), -0.5 * this.ftp.getHauteur());
                    br = new GPoint(0.5 * this.ftp.getLargeur(), -0.5 * this.ftp.getHauteur());
                    tl = new GPoint(-0.5 * this.ftp.getLargeur(), 0.5 * this.ftp.getHauteur());
                    tr = new GPoint(0.5 * this.ftp.getLargeur(), 0.5 * this.ftp.getHauteur());
                    break;
                // Any other origin throws, and a null origin throws NullPointerException from the
                // switch, in both cases before anything is cached.
                default:
                    throw new UnsupportedOperationException();
            }
            final GTransform ref = GTransform.identity();
            final GTransform tx;
            if (Double.isFinite(this.radius)) {
                tx = ref.mult(GTransform.translation(GVector.Y.mult(this.radius))).mult(GTransform.rotationAroundZ(-this.ftp.getOffsetX() / this.radius)).mult(GTransform.translation(GVector.Y.mult(this.ftp.getProfondeur() - this.radius)));
            } else {
                tx = ref.mult(GTransform.translation(GVector.X.mult(this.ftp.getOffsetX()))).mult(GTransform.translation(GVector.Y.mult(this.ftp.getProfondeur())));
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
        return this.ftp.getLargeur();
    }

    @Override
    public double getHeight()
    {
        return this.ftp.getHauteur();
    }
}
