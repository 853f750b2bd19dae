/*
 * Supplies one profile's data to ImpactProfilCao. Points are fetched once from the source for the
 * given coordinate system and then cached. The scan transform is always the identity, and the
 * reflection transforms depend on the geometry type: a plate, an outer cylinder or a tee weld each
 * get alternating mirrored and shifted copies, and any other geometry gets none.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;

import java.awt.geom.AffineTransform;

public class ImpactProfilCaoAccessor implements ImpactProfilCao.IAccessor {

    private final IIBSTSrc src;
    private final CoordSystemImm coord;
    private final Geometrie geometrie;
    /**
     * Filled on the first getPoints call and never reset; fresh data comes only from a new
     * accessor built by the factory.
     */
    private double[][] points = null;

    public ImpactProfilCaoAccessor(final IIBSTSrc src, final CoordSystemImm coord, final Geometrie geometrie) {
        this.src = src;
        this.coord = coord;
        this.geometrie = geometrie;
    }

    public double[][] getPoints(IDataProgress dataProgress) throws InterruptedException {
        if (points == null) {
            points = src.getProfilPiece(coord);
        }
        return points;
    }

    @Override
    public AffineTransform getScanTransform() throws InterruptedException {
        // A new identity on each call, so the scan step in draw does not move the curve.
        return new AffineTransform();
    }

    @Override
    public AffineTransform getReflectionTransform(int index) throws InterruptedException {
        return getReflectionTransform(geometrie, index);
    }

    /**
     * With thickness e, an even index i maps y to (i+2)e minus y, a mirror about (i/2+1)e, and an
     * odd index maps y to y plus (i+1)e; for e of 10: index 0 gives 20 minus y, index 1 gives y
     * plus 20, and index 2 gives 40 minus y.
     */
    public static AffineTransform getReflectionTransform(final Geometrie geometrie, int index) {
        if (geometrie instanceof Parallelepipede) {
            final double epaisseur = ((Parallelepipede) geometrie).getEpaisseur();
            if (index % 2 == 0) {
                AffineTransform mat = new AffineTransform();
                mat.translate(0, epaisseur);
                mat.scale(1, -1);
                mat.translate(0, -(index + 1) * epaisseur);
                return mat;
            } else {
                AffineTransform mat = new AffineTransform();
                mat.translate(0, (index + 1) * epaisseur);
                return mat;
            }
        } else if (geometrie instanceof CylindreExterne) {
            // With r1 of 50 and e of 10, index 0 maps y to minus 80 minus y, a mirror about minus
            // 40, which is e minus r1; odd indexes give the same shift as for the plate.
            final CylindreExterne cylindre = (CylindreExterne) geometrie;
            final double r1 = cylindre.getRayonExterne();
            final double epaisseur = cylindre.getEpaisseur();
            // Same pattern as the plate, but the shifts are applied after an offset of -r1 and the
            // offset is undone afterwards, for even and odd indexes alike.
            if (index % 2 == 0) {
                AffineTransform mat = new AffineTransform();
                mat.translate(0, -r1);
                mat.translate(0, epaisseur);
                mat.scale(1, -1);
                mat.translate(0, -(index + 1) * epaisseur);
                mat.translate(0, r1);
                return mat;
            } else {
                AffineTransform mat = new AffineTransform();
                mat.translate(0, -r1);
                mat.translate(0, (index + 1) * epaisseur);
                mat.translate(0, r1);
                return mat;
            }
        }else if ((Object) geometrie instanceof PieceTeeWeld) {
            // Uses the same formulas as the plate, with E1 as the thickness; a null geometry or
            // any other type fails every test and gets null, which draw skips.
            final double epaisseur = ((PieceTeeWeld) (Object) geometrie).getE1();
            if (index % 2 == 0) {
                AffineTransform mat = new AffineTransform();
                mat.translate(0, epaisseur);
                mat.scale(1, -1);
                mat.translate(0, -(index + 1) * epaisseur);
                return mat;
            } else {
               AffineTransform mat = new AffineTransform();
                mat.translate(0, (index + 1) * epaisseur);
                return mat;
            }
        }
        return null;
    }       
    
}
