/*
 * Builds a simple ray path as a flat array of points, three coordinates each, and a matching array
 * of cumulative two-way travel times, then interleaves them into four values per point (x, y, z,
 * time). computeRayPath picks the variant from the model mode: wedge only, part without wedge, or
 * full wedge-then-part path. The full path and time methods fall back to the no-wedge versions
 * when the emission transducer has no wedge. Each time method reads the points made by its
 * matching path method, so they are used as pairs.
 */
package fr.pelnenia.impact.model.data;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

public final class TimeDepthConvImpactTools {

    /**
     * Equals 16383 and sets the fixed length of the last segment along z.
     */
    private static final int MAX_VAL = (1 << 14) - 1;
    /**
     * Start time of every path; later times are offsets from it.
     */
    private static final double departMs = 0.;

    public static double[] computeTime(final IImmutableModelImpact impact, int nbrtir, int idxChampMesure, double[] trajet3D) {
        double[] result = null;
        Transducer trans = impact.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION);
        Sabot sabot = trans.getSabot();
        // Both velocities are divided by 1000 before use. Each segment time is 2 * hypot(dx, dz) /
        // velocity, a two-way trip that ignores y. Example: a part velocity of 6000 gives 6.0, so
        // a 16383 segment takes 2 * 16383 / 6 = 5461. A zero velocity gives an infinite time, not
        // an exception.
        double vitesseSabotOndeL = impact.getVitesseSabotOndeL() / 1000.;
        double vitesseMateriau = impact.getVelocityInPiece(idxChampMesure) / 1000.;

        if (sabot != null) {
            result = new double[3];

            result[0] = departMs;
            // The first segment uses the wedge velocity and the second the part velocity; times
            // accumulate, so result[2] is the total.
            result[1] = result[0] + 2d * Math.hypot(trajet3D[3] - trajet3D[0], trajet3D[5] - trajet3D[2]) / vitesseSabotOndeL;
            result[2] = result[1] + 2d * Math.hypot(trajet3D[6] - trajet3D[3], trajet3D[8] - trajet3D[5]) / vitesseMateriau;

        } else {
            result = computeTimeWithoutWedge(impact, nbrtir, idxChampMesure, trajet3D);

        }
        return result;
    }

    public static double[] computeTimeWithoutWedge(final IImmutableModelImpact impact, int nbrtir, int idxChampMesure, double[] trajet3D) {
        double vitesseMateriau = impact.getVelocityInPiece(idxChampMesure) / 1000.;
        double[] result = null;
        result = new double[2];

        result[0] = departMs;
        result[1] = result[0] + 2d * Math.hypot(trajet3D[3] - trajet3D[0], trajet3D[5] - trajet3D[2]) / vitesseMateriau;

        return result;
    }

    static public double[] computeTrajet(final IImmutableModelImpact impact, int nbrtir) {
        double[] result = null;
        final int nbPoint = 3;
        Transducer trans = impact.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION);
        Sabot sabot = trans.getSabot();
        int nbTrajet = (sabot != null ? 3 : 2); // if sabot, 3 points in 3D world (=> 2 sections), otherwise, only 2 points

        double angle = impact.getAngle(nbrtir);

        result = new double[nbTrajet * nbPoint];

        if (sabot != null) {
            GeometrieSabot geoSabot = sabot.getGeometrieSabot();
            // Any geometry that is not a SabotIncline is cast to SabotPlat below, so another
            // subtype fails with ClassCastException.
            boolean isSIG = SabotIncline.class.isAssignableFrom(geoSabot.getClass());
            // The part comes from the application's global model, not from the impact argument.
            PieceParametrique piece = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getPrepVerifNode()
                    .getPieceNode().getPieceParametriqueNode().getValue();

            if (isSIG) {
                SabotIncline referenceSabot = (SabotIncline) geoSabot;
                double thetas = referenceSabot.getAngle();
                double dr = 0;
                // dr shifts the start point back by getA() only for EnumRepereSabot.AVANT.
                if (trans.getRepereTransducer().getRepereSabot() == EnumRepereSabot.AVANT) {
                    dr += referenceSabot.getA();
                }
                double refractionAngle = impact.getRefractionAngle(nbrtir);
                double gap = referenceSabot.getHa() + ImpactTools.computeGapForCylinder(referenceSabot, trans, piece);
                // Example: gap 10 and thetas 30 give gapX 5 and gapY about 8.66, so with dr 0 the
                // start point is (-5, 0, -8.66).
                double gapX = gap * Math.sin(Math.toRadians(thetas));
                double gapY = gap * Math.cos(Math.toRadians(thetas));
                result[0] = -gapX - dr;
                result[1] = 0;
                result[2] = -gapY;
                // The second point lies at z = 0, shifted in x by gap * sin(angle) for this shot.
                result[3] = result[0] + gap * Math.sin(Math.toRadians(angle));
                result[4] = 0;
                result[5] = 0;
                result[6] = result[1] + MAX_VAL * Math.sin(Math.toRadians(refractionAngle));
                result[7] = 0;
                result[8] = MAX_VAL * Math.cos(Math.toRadians(refractionAngle));

            } else {
                // Flat wedge: a vertical path from -getHauteur() up to z = 0, then down to
                // MAX_VAL.
                SabotPlat sabotPlat = (SabotPlat) geoSabot;
                result[0] = 0;
                result[1] = 0;
                result[2] = -sabotPlat.getHauteur();
                result[3] = 0;
                result[4] = 0;
                result[5] = 0;
                result[6] = 0;
                result[7] = 0;
                result[8] = MAX_VAL;
            }

        } else {
            result = computeTrajetWithoutWedge(impact, nbrtir);

        }
        return result;
    }

    static public double[] computeTrajetWithoutWedge(final IImmutableModelImpact impact, int nbrtir) {
        // Two points, the origin and (0, 0, MAX_VAL).
        double[] result = new double[6];

        result[0] = 0;
        result[1] = 0;
        result[2] = 0;
        result[3] = 0;
        result[4] = 0;
        result[5] = result[2] + MAX_VAL;

        return result;
    }
    static public double[] computeTrajetInWedge(final IImmutableModelImpact impact, int nbrtir) {
        double[] result = new double[6];

        result[0] = 0;
        result[1] = 0;
        result[2] = 0;
        result[3] = 0;
        result[4] = 0;
        result[5] = result[2] + MAX_VAL;

        return result;
    }
    public static double[] computeTimeInWedge(final IImmutableModelImpact impact, int nbrtir, int idxChampMesure, double[] trajet3D) {
         double[] result = null;
        Transducer trans = impact.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION);
        Sabot sabot = trans.getSabot();
        double vitesseSabotOndeL = impact.getVitesseSabotOndeL() / 1000.;
        double vitesseMateriau = impact.getVelocityInPiece(idxChampMesure) / 1000.;

        // Part velocity is used only with no wedge and a zero wedge velocity; in every other case
        // the wedge velocity is used.
        double vitesse =  (sabot == null && vitesseSabotOndeL == 0) ? vitesseMateriau : vitesseSabotOndeL;
        result = new double[2];

        result[0] = departMs;
        result[1] = result[0] + 2d * Math.hypot(trajet3D[3] - trajet3D[0], trajet3D[5] - trajet3D[2]) / vitesse;

        return result;
    }
    public static double[] computeRayPath(final IImmutableModelImpact impact, int nbTir, ModelMode modelMode) {
        double[] result = null;
        double[] path = null;
        double[] time = null;
        
        switch(modelMode) {
            case PrepVerif_VerificationSabotVitesse:
            case PrepVerif_VerificationSabotAngleHauteur:
                path = computeTrajetInWedge(impact,nbTir);
                time = computeTimeInWedge(impact,nbTir,impact.getTypeOndeAScanMm(), path);
                break;
            case PrepVerif_VerificationCaleVitesse:
            case PrepVerif_Equilibrage :
            case PrepVerif_ZeroCalibration :
                path = computeTrajetWithoutWedge(impact,nbTir);
                time = computeTimeWithoutWedge(impact,nbTir,impact.getTypeOndeAScanMm(), path);
                break;
            default:
                path = computeTrajet(impact,nbTir);
                time = computeTime(impact,nbTir,impact.getTypeOndeAScanMm(), path);
                break;
        }
        
        // Each point needs exactly one time, e.g. 6 path values require 2 times.
        if (path.length != 3 * time.length) {
            throw new IllegalArgumentException();
        }
        int length = time.length;
        // Example, no wedge: path (0,0,0, 0,0,16383) and times (0, t) give (0,0,0,0, 0,0,16383,t).
        result = new double[4 * length];
        for (int i =0;i < length;i++) {
            result[4 * i] = path[3 * i];
            result[4 * i + 1] = path[3 * i + 1];
            result[4 * i + 2] = path[3 * i + 2];
            result[4 * i + 3] = time[i];
        }
        return result;        

    }
}
