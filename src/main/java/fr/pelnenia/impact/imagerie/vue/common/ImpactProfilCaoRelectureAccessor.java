package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.access.specimen.IProfilProvider;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

import java.awt.geom.AffineTransform;
import java.util.List;

/** ImpactProfilCaoRelectureAccessor - Implémentation d'IAccesseur.
 * Permet de dessiner en vue CAO le profil d'une pièce en mode relecture grâce à un IProfilProvider.
 */
public class ImpactProfilCaoRelectureAccessor implements ImpactProfilCao.IAccessor {

    private final CoordSystemImm coord;
    private final IProfilProvider profilProvider;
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
     * @param profilProvider IProfilProvider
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
    public ImpactProfilCaoRelectureAccessor(
            final CoordSystemImm coord,
            final IProfilProvider profilProvider,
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
        this.profilProvider = profilProvider;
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
        final double[] profileData;
        // Only 2.5D CAD geometries get a frame built from the transducer placement; any other
        // geometry falls back to the CAD coordinate system passed in.
        if (piece.getGeometrie() instanceof Cao2D5) {

            final TransducerReference transducerReference = ImpactReferenceTools.findTransducerReference(motion, transducer);
            final Point3D origine = ImpactReferenceTools.computeTransducerOriginReference(piece, codeur,
                    motion.getReferences().getSpecimenReference(),
                    motion.getReferences().getGroupReference(),
                    motion.getTrajectory(),
                    transducerReference, transducers,
                    transducerPositionning.getInspectionFace(),
                    firstAxisValue, secondAxisValue, thirdAxisValue)
                    .getOrigine();
            // The third axis value is added to the reference orientation as a rotation, and it is
            // also passed above to the origin computation.
            final double rotation = transducerReference.getOrientation() + thirdAxisValue;
            final ModelRepereUT repereUT = new ModelRepereUT(ImpactDataModelServices.computeLandingSpecimen(piece), transducer, transducerPositionning, origine, rotation);
            // The control frame is taken with zero extra offsets, so the probe origin and rotation
            // alone place it.
            final Repere3D repereCtrl = ServicesCivaModel.getRepereControl(repereUT, 0, 0, 0);

            Transformation3D transfo = Transformation3D.identity().mult(Transformation3D.repere(repereCtrl));

            // Décalage du sabot incliné lorsque le repère du traducteur est à l'avant
            double off = 0.;
            // The shift applies only when the transducer reference is at the front and the shoe is
            // an inclined shoe; otherwise off stays 0 and the translation below is the identity.
            if (transducer.getRepereTransducer().getRepereSabot() == EnumRepereSabot.AVANT) {
                if (transducer.getSabot() != null){
                    if (transducer.getSabot().getGeometrieSabot() instanceof SabotIncline){
                        SabotIncline fi = (SabotIncline)transducer.getSabot().getGeometrieSabot();
                        off = fi.getA();
                    }
                }
            }
            // The translation is composed after the control frame, so the shift of off runs along
            // the control frame's own X axis and not the absolute X.
            transfo = transfo.mult(Transformation3D.translation(new Vecteur3D(off, 0, 0)));
            Repere3D r = Repere3D.ABSOLU.transformer(transfo);
            // Swapping X and Z gives the axis order the profile provider expects for the profile
            // plane.
            r = r.permute(new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Z));

            // The frame is flattened to an array, and the fallback branch below must give an array
            // of the same shape.
            profileData = Repere3D.toArray(r);
        } else {

            // Order is origin, U, W, then minus V: the same frame as the CAD system with the last
            // two axes swapped and one negated, so it keeps the same handedness.
            profileData = new double[]{coord.getX0(),
                    coord.getY0(),
                    coord.getZ0(),
                    coord.getUx(),
                    coord.getUy(),
                    coord.getUz(),
                    coord.getWx(),
                    coord.getWy(),
                    coord.getWz(),
                    -coord.getVx(),
                    -coord.getVy(),
                    -coord.getVz()};
        }

        return profilProvider.getProfilPiece(profileData);
    }

    @Override
    public AffineTransform getReflectionTransform(final int reflectioNumber) throws InterruptedException {
        // Reflections come from the provider here, and not from the geometry as in the true
        // profile accessor.
        return profilProvider.getReflectionTransform(reflectioNumber);
    }

    @Override
    public AffineTransform getScanTransform() throws InterruptedException {
        // A new identity is returned on each call, so callers that change it do not affect other
        // callers.
        return new AffineTransform();
    }
}
