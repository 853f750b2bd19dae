package fr.pelnenia.impact.access.specimen;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.uimodel.PieceParametrique;

import java.awt.geom.AffineTransform;

/**
 * Provides the specimen profile, its reflections and the specimen override used to compute them.
 */
public interface IProfilProvider {

    /**
     * Provides true geometry profil
     * @param repere frame of reference
     * @return profil
     */
    double[][] getProfilPiece(double[] repere);

    /**
     * Provides reflected true geometry profil in a 2D frame of reference (x, y)
     * @param repere frame of reference
     * @return profil
     */
    default double[][] getReflectedProfilPiece(double[] repere){
        // The reflection count comes from the application properties, so this default needs a
        // running application.
        int countMaxSkip = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
        return getReflectedProfilPiece(repere, countMaxSkip);
    }

    /**
     * Provides reflected true geometry profil in a 2D frame of reference (x, y)
     * @param repere frame of reference
     * @param countOfSkipMax maximum number of reflections
     * @return profil
     */
    double[][] getReflectedProfilPiece(double[] repere, int countOfSkipMax);

    /**
     * @return an AffineTransform for the given reflection
     */
    AffineTransform getReflectionTransform(int num);
    /**
     * @param specimen experimental specimen
     */
    void setSpecimen(PieceParametrique specimen);

    /**
     * Uses PrepaVerif data
     */
    void resetSpecimen();

}
