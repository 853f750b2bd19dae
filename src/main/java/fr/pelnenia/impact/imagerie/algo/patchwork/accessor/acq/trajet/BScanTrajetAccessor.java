/*
 * Provides a fixed set of straight vertical ray paths, one per shot number, starting at a given
 * first number. The rays are built on the first request and kept. It has no patchwork, a skip
 * count of zero and the OXYZ coordinate system.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.uimodel.Patchwork;

public class BScanTrajetAccessor implements ITrajetAccessor {

    private final int firstTrajetNum;
    private final int nbTrajet;

    /**
     * Null until the first call to getRayPath3D builds all rays at once.
     */
    private RayPath3D[] rays;

    public BScanTrajetAccessor(int firstTrajetNum, int nbTrajet) {
        this.firstTrajetNum = firstTrajetNum;
        this.nbTrajet = nbTrajet;
    }

    @Override
    public int getFirstTrajetNum() {
        return firstTrajetNum;
    }

    @Override
    public int getNbTrajets() {
        return nbTrajet;
    }

    @Override
    public RayPath3D getRayPath3D(int shotIndex) {
        if (rays == null) buildRays();
        // Shot numbers are offset by the first number: with first 10, shot 12 reads slot 2. A shot
        // outside the range throws ArrayIndexOutOfBoundsException.
        return rays[shotIndex - firstTrajetNum];
    }

    private void buildRays() {
        rays = new RayPath3D[nbTrajet];
        for (int i = firstTrajetNum; i < firstTrajetNum + nbTrajet; i++) {
            // A vertical segment at x equal to the shot number, running from z 0 to z 100000.
            double[] points = {i, 0 ,0 , i, 0, 100000};
            double [] params = {0, 100000};
            rays[i - firstTrajetNum] = new RayPath3D(points, params);
        }
    }

    @Override
    public Patchwork getPatchWork() {
        return null;
    }

    @Override
    public int getSkipCount() {
        return 0;
    }

    @Override
    public CoordSystemImm getCoordSystemImm() {
        return CoordSystemImm.OXYZ;
    }
}
