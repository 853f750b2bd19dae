/*
 * Computes the specimen profil seen from a given frame of reference, along with copies mirrored
 * for successive reflections, for the rafale at numRafale in the calibration. Each profil query
 * first checks the validity node and returns a zeroed 3 by 4 array when it is false. The specimen
 * used is the one set through setSpecimen, or the PrepVerif specimen before any set or after
 * resetSpecimen. For a CAO2D5 specimen, the given frame is rebuilt as a control frame for the
 * emission transducer before the profil is computed; other specimens use the frame as given.
 */
package fr.pelnenia.impact.access.specimen;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.imagerie.vue.common.ImpactProfilCaoAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ImpactTrueProfilCaoAccessor;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Provides true geometry profil info.
 * Computed on the fly, no storage (not thread safe).
 */
public class ProfilProvider implements IProfilProvider {
    private final Impact impact;
    /**
     * Index into the calibration rafale list; the emission transducer of that rafale and its
     * positionning supply the inspection face and, in the CAO2D5 case, the orientation.
     */
    private final int numRafale;
    private final IValidityNode validityNode;
    /**
     * Specimen override; null means the PrepVerif specimen is used.
     */
    private PieceParametrique specimen;

    public ProfilProvider(Impact impact, int numRafale, IValidityNode nodeValidity){
        this.impact = impact;
        this.numRafale = numRafale;
        this.validityNode = nodeValidity;
    }

    /**
     * Provides true geometry profil
     * @return profil
     */
    @Override
    public double[][] getProfilPiece(double[] repere){
        // When the node is not valid, nothing is computed and a 3 by 4 array of zeros is returned.
        if (this.validityNode.getValue()){
            final PieceParametrique specimen = getSpecimenInternal();
            if (ImpactTools.isCao2D5(specimen)) {
                /* CAO2D5 case */
                final Rafale rafale = this.impact.getCalibration().getRafales().getRafale().get(this.numRafale);
                final Transducer transducer = rafale.getTransducerEmission();
                final TransducerPositionning transducerPositionning = ImpactTools.findTransducerPositionning(this.impact.getCalibration(), transducer);
                final Repere3D repereEmission = Repere3D.fromArray(repere);
                final PieceParametrique landingSpecimen = ImpactDataModelServices.computeLandingSpecimen(specimen);
                // Only the origin of the given frame is kept; its axes come from the control frame
                // built on the landing specimen with the positionning orientation.
                final Repere3D extractedRepereCoorControl = ServicesCivaModel.getRepereControl(new ModelRepereUT(landingSpecimen, transducer, transducerPositionning, repereEmission.getOrigine(), transducerPositionning.getOrientation()), 0 , 0 , 0);
                /* change reference for transducer true profil */
                final Transformation3D transform = Transformation3D.identity().mult(Transformation3D.repere(extractedRepereCoorControl))
                        .mult(Transformation3D.translation(new Vecteur3D(ImpactTrueProfilCaoAccessor.computeTransducerOffset(transducer), 0, 0)));
                // The transformed frame has its X and Z axes permuted before it is flattened and
                // passed to the profil computation.
                return ImpactDataModelServices.computeProfilPiece(Repere3D.toArray(Repere3D.ABSOLU.transformer(transform).permute(new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Z))),
                        specimen.getGeometrie(), specimen.getWeld(), specimen.getDxf(), transducerPositionning.getInspectionFace());
            }else {
                final Rafale rafale = this.impact.getCalibration().getRafales().getRafale().get(this.numRafale);
                // Only the inspection face is taken from the positionning here; the frame is
                // passed unchanged.
                final TransducerPositionning transducerPositionning = ImpactTools.findTransducerPositionning(this.impact.getCalibration(), rafale.getTransducerEmission());
                /* all other cases */
                return ImpactDataModelServices.computeProfilPiece(repere, specimen.getGeometrie(), specimen.getWeld(), specimen.getDxf(), transducerPositionning.getInspectionFace());
            }
        }
        return new double[3][4];
    }

    /**
     * Provides reflected true geometry profil in a 2D frame of reference (x, y)
     * @param repere referential point
     * @param countOfSkipMax max number of possible reflection to compute
     * @return reflected profile
     */
    @Override
    public double[][] getReflectedProfilPiece(double[] repere, int countOfSkipMax){
        if (this.validityNode.getValue()){
            // getProfilPiece checks the validity node again, and its profil row count sets the
            // size of each reflection block.
            final double[][] normalProfil = getProfilPiece(repere);
            // The result holds one block of rows per reflection, in reflection order; a profil of
            // 3 rows with countOfSkipMax 2 gives 6 rows, with rows 3 to 5 holding reflection 1. A
            // count of 0 gives an empty array.
            double[][] mirrorProfil = new double[countOfSkipMax*normalProfil.length][];
            for (int i=0; i < countOfSkipMax; ++i){
                AffineTransform transform = getReflectionTransform(i);
                // When no transform exists for a reflection, its block stays as null rows, so
                // callers must skip null entries.
                if (transform != null){
                    double[][] reflectedProfil = reflectProfil(normalProfil, i, transform);
                    System.arraycopy(reflectedProfil, 0, mirrorProfil, i*normalProfil.length, normalProfil.length);
                }
            }
            return mirrorProfil;
        }
        return new double[3][4];
    }

    /**
     * Each row is read as interleaved x, y pairs, so rows must hold an even count of values; each
     * pair is mapped through the transform into a new array, and the input is not modified.
     */
    public static double[][] reflectProfil(double[][] normalProfil, int i, AffineTransform transform){
        double[][] reflectedProfil = new double[normalProfil.length][];
        for (int j = 0; j < normalProfil.length; ++j){
            reflectedProfil[j] = new double[normalProfil[j].length];
            for (int k = 0; k < normalProfil[j].length; k += 2){
                Point2D.Double point = new Point2D.Double(normalProfil[j][k], normalProfil[j][k + 1]);
                Point2D.Double dest = new Point2D.Double();
                transform.transform(point, dest);
                reflectedProfil[j][k] = dest.x;
                reflectedProfil[j][k + 1] = dest.y;
            }
        }
        return reflectedProfil;
    }

    @Override
    public void setSpecimen(PieceParametrique specimen) {
        this.specimen = specimen;
    }

    @Override
    public void resetSpecimen() {
        this.specimen = null;
    }

    /**
     * @return the specimen set, or the PrepaVerif specimen if none
     */
    private PieceParametrique getSpecimenInternal() {
        return ((this.specimen!=null) ? this.specimen : (PieceParametrique)this.impact.getPrepVerif().getPiece());
    }

    /**
     * @return an AffineTransform for the given reflection
     */
    @Override
    public AffineTransform getReflectionTransform(int num){
        PieceParametrique specimen = getSpecimenInternal();
        // The transform depends only on the current specimen geometry and the reflection number.
        return ImpactProfilCaoAccessor.getReflectionTransform(specimen.getGeometrie(), num);
    }
}
