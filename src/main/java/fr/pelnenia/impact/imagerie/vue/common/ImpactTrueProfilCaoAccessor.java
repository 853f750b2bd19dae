package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Builds the profile of the piece in the frame of the transducer under control, combining probe
 * placement, the CAD coordinate system and the focal offset.
 */
public class ImpactTrueProfilCaoAccessor implements ImpactProfilCao.IAccessor {
    private static final AffineTransform IDENTITY = new AffineTransform();
    private final CoordSystemImm coord;
    private final PieceParametrique piece;
    private final Codeur codeur;
    private final Motion motion;
    private final Transducer transducer;
    private final List<Transducer> transducers;
    private final TransducerPositionning transducerPositionning;
    private final double firstAxisValue;
    private final double secondAxisValue;
    private final double thirdAxisValue;

    /**
     * Constructeur
     *
     * @param coord Système de coordonnées de la CAO depuis lequel on peut récupérer dans l'ordre les coordonnées :
     *              du point d'origine et les vecteurs u, v et w de chaque axe.
     * @param piece Pièce en cours
     * @param codeur Codeur de la motion courante
     * @param motion Motion en cours
     * @param transducer Traducteur du contrôle en cours
     * @param transducers Liste des traducteurs du contrôle en cours
     * @param transducerPositionning Positionnement des traducteurs dans le contrôle en cours
     * @param firstAxisValue Valeur de la composante selon le premier axe du positionnement du traducteur
     * @param secondAxisValue Valeur de la composante selon le second axe du positionnement du traducteur
     * @param thirdAxisValue valeur de la composante selon le troisième axe du positionnement du traducteur
     */
    public ImpactTrueProfilCaoAccessor(
            final CoordSystemImm coord,
            final PieceParametrique piece,
            final Codeur codeur,
            final Motion motion,
            final Transducer transducer,
            final List<Transducer> transducers,
            final TransducerPositionning transducerPositionning,
            final double firstAxisValue,
            final double secondAxisValue,
            final double thirdAxisValue) {
        this.coord = coord;
        this.piece = piece;
        this.codeur = codeur;
        this.motion = motion;
        this.transducer = transducer;
        this.transducers = transducers;
        this.transducerPositionning = transducerPositionning;
        this.firstAxisValue = firstAxisValue;
        this.secondAxisValue = secondAxisValue;
        this.thirdAxisValue = thirdAxisValue;
    }

    /**
     * Récupère les points constituant la projection du profil de la pièce dans l'écran.
     *
     * @param progress Tracker de progression
     * @return La projection du profil de la pièce
     * @throws InterruptedException Interruption durant le chargement
     */
    public double[][] getPoints(final IDataProgress progress) throws InterruptedException {
        final double[] localFrame = computeRepere();
        return ImpactDataModelServices.computeProfilPiece(localFrame,
                piece.getGeometrie(),
                piece.getWeld(),
                piece.getDxf(),
                transducerPositionning.getInspectionFace());
    }

    /**
     * Calcule le repère où se situe le profil.
     *
     * @return Le repère où se situe le profil.
     */
    public double[] computeRepere() {
        final TransducerReference transducerReference = ImpactReferenceTools.findTransducerReference(motion, transducer);
        final Point3D origine = ImpactReferenceTools.computeTransducerOriginReference(piece, codeur,
                        motion.getReferences().getSpecimenReference(),
                        motion.getReferences().getGroupReference(),
                        motion.getTrajectory(),
                        transducerReference,
                        transducers,
                        transducerPositionning.getInspectionFace(),
                        firstAxisValue, secondAxisValue, thirdAxisValue)
                .getOrigine();
        final double rotation = transducerReference.getOrientation() + thirdAxisValue;
        final ModelRepereUT repereUT = new ModelRepereUT(
                ImpactDataModelServices.computeLandingSpecimen(piece), transducer, transducerPositionning, origine, rotation);
        final Repere3D repereCtrl = ServicesCivaModel.getRepereControl(repereUT, 0, 0, 0);

        // Composition order matters: control frame, then the CAD system inside it, then the focal
        // offset along the resulting X. Reordering moves or rotates the drawn profile.
        final Transformation3D transfo = Transformation3D.identity()
                .mult(Transformation3D.repere(repereCtrl))
                .mult(Transformation3D.repere(convert(coord)))
                .mult(Transformation3D.translation(new Vecteur3D(computeTransducerOffset(transducer), 0, 0)));
        // Swapping X and Z matches the axis order that computeProfilPiece reads from the array.
        final Repere3D r0 = Repere3D.ABSOLU
                .transformer(transfo)
                .permute(new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Z));

        return Repere3D.toArray(r0);
    }

    /**
     * Calcule le decalage du point focal du traducteur par rapport au repère de contrôle.
     *
     * @param transducer Le transducteur
     * @return Le décalage du point focal par rapport au repère de contrôle.
     */
    public static double computeTransducerOffset(final Transducer transducer) {
        // For a front reference the offset is positive, for a back reference it is negated, and at
        // the emergence point it is 0.
        final double off;
        switch (transducer.getRepereTransducer().getRepereSabot()) {
            case AVANT:
                off = ImpactTools.computeFrontReference(transducer);
                break;
            case EMERGENCE:
                off = 0;
                break;
            case ARRIERE:
                off = -ImpactTools.computeBackReference(transducer);
                break;
            default:
                // Any new shoe reference value reaches this branch until it gets a case.
                throw new UnsupportedOperationException();
        }
        return off;
    }

    @Override
    public AffineTransform getScanTransform() throws InterruptedException {
        // One shared identity instance is returned; callers must not change it.
        return IDENTITY;
    }

    @Override
    public AffineTransform getReflectionTransform(final int reflectionNumber) throws InterruptedException {
        return getReflectionTransform(piece.getGeometrie(), reflectionNumber);
    }

    /**
     * Transformation permettant de dessiner l'échantillon après le nombre de réflexions spécifié.
     *
     * @param geometrie La géométrie de l'échantillon
     * @param reflectionNumber Le nombre de réflexions
     * @return La transformation permettant de dessiner l'échantillon après le nombre de réflexions spécifié
     */
    public static AffineTransform getReflectionTransform(final Geometrie geometrie, final int reflectionNumber) {
        if (geometrie instanceof Parallelepipede) {
            final Parallelepipede plate = (Parallelepipede) geometrie;
            // Even counts flip the Y axis about the thickness, giving a mirrored copy; odd counts
            // only shift. Example with thickness 10 and count 2: y goes to 10 - y - 20, so y = 0
            // maps to -10.
            if (reflectionNumber % 2 == 0) {
                final AffineTransform transform = new AffineTransform();
                transform.translate(0, plate.getEpaisseur());
                transform.scale(1, -1);
                transform.translate(0, -reflectionNumber * plate.getEpaisseur());
                return transform;
            } else {
                final AffineTransform transform = new AffineTransform();
                // An odd count is a pure shift down by count times the thickness, for example
                // count 1 with thickness 10 gives -10.
                transform.translate(0, -reflectionNumber * plate.getEpaisseur());
                return transform;
            }
        } else if (geometrie instanceof CylindreExterne) {
            final CylindreExterne bar = (CylindreExterne) geometrie;
            if (reflectionNumber % 2 == 0) {
                // Same mirroring as the plate, but done between shifts by the outer radius so the
                // flip is taken about the wall measured from the bar's outer surface.
                final AffineTransform transform = new AffineTransform();
                transform.translate(0, -bar.getRayonExterne());
                transform.translate(0, bar.getEpaisseur());
                transform.scale(1, -1);
                transform.translate(0, -reflectionNumber * bar.getEpaisseur());
                transform.translate(0, bar.getRayonExterne());
                return transform;
            } else {
                final AffineTransform transform = new AffineTransform();
                transform.translate(0, -bar.getRayonExterne());
                transform.translate(0, -reflectionNumber * bar.getEpaisseur());
                transform.translate(0, bar.getRayonExterne());
                return transform;
            }
        } else {
            // Only plates and outer cylinders support reflections; any other geometry throws.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Conversion depuis un système de coordonnées immuable d'XTools en repère 3D.
     *
     * @param imm Le système de coordonnées immuable d'XTools.
     * @return Le repère 3D.
     */
    public static Repere3D convert(final CoordSystemImm imm) {
        // U, V, W are passed as given, so the frame keeps the handedness of the source system.
        return new Repere3D(new Point3D(imm.getX0(), imm.getY0(), imm.getZ0()),
                new Direction3D(imm.getUx(), imm.getUy(), imm.getUz()),
                new Direction3D(imm.getVx(), imm.getVy(), imm.getVz()),
                new Direction3D(imm.getWx(), imm.getWy(), imm.getWz()));
    }
}
