/*
 * Computes the transducer frame of reference, as a flat array, for one shot given a time and shot
 * indexes. The outer provider reads three axis positions from the inherited extractors and makes
 * scan and index positions relative to each trajectory axis start. It then builds the transducer
 * origin frame on the specimen, derives the control frame for the reception transducer and shifts
 * it along its local x axis by the inclined sabot length. The nested adapter wraps a basic
 * provider, passes calls through, and rebuilds only the frame returned by getRepereTransducer,
 * adding the true profil transducer offset.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.imagerie.vue.common.ImpactTrueProfilCaoAccessor;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.m2m.capture.collection.list.IntList;

public class TrueRaypathProvider extends BasicRaypathProvider {
    /**
     * Delegates each IRaypathProvider call to the wrapped provider except getRepereTransducer, so
     * a BasicRaypathProvider can give the true profil frame without subclassing; it reads the
     * wrapped provider's impact, rafale, positionning and third axis extractor fields directly.
     */
    public static class TrueRaypathProviderAdapter implements IRaypathProvider {
        private final BasicRaypathProvider raypathProvider;

        public TrueRaypathProviderAdapter(BasicRaypathProvider raypathProvider) {
            this.raypathProvider = raypathProvider;
        }
        @Override
        public void setSpecimen(PieceParametrique specimen) {
            this.raypathProvider.setSpecimen(specimen);
        }
        @Override
        public void resetSpecimen() {
            this.raypathProvider.resetSpecimen();
        }
        @Override
        public PieceParametrique getSpecimen() {
            return this.raypathProvider.getSpecimen();
        }
        @Override
        public INode<PieceParametrique> getSpecimenNode() {
            return this.raypathProvider.getSpecimenNode();
        }
        @Override
        public double[] getRepereTransducer(float t, IntList shotIndexes) {
            // Only the origin of the wrapped provider's frame is used below; its axes are replaced
            // by the control frame computed on the specimen.
            final Repere3D repere3D = Repere3D.fromArray(this.raypathProvider.getRepereTransducer(t, shotIndexes));
            // The specimen comes from the PrepVerif data, not from the wrapped provider's
            // getSpecimen, so a specimen set through setSpecimen does not change this frame.
            final PieceParametrique specimen = (PieceParametrique) this.raypathProvider.impact.getPrepVerif().getPiece();
            final Transducer transducer = this.raypathProvider.rafale.getTransducerReception();
            final TransducerReference transducerReference = ImpactReferenceTools.findTransducerReference(this.raypathProvider.impact, transducer);
            final double wedge = this.raypathProvider.thirdAxisPositionExtractor.getPosition(t, shotIndexes);
            // The third axis position is added to the reference orientation, so a reference
            // orientation of 90 and a third axis position of 5 give 95.
            final double orientation = transducerReference.getOrientation() + wedge;
            final PieceParametrique landingSpecimen = ImpactDataModelServices.computeLandingSpecimen(specimen);
            final Repere3D extractedRepereCoorControl = ServicesCivaModel.getRepereControl(new ModelRepereUT(landingSpecimen, transducer, this.raypathProvider.positionning, repere3D.getOrigine(), orientation), 0 , 0 , 0);
            /* change reference for transducer true profil */
            final Transformation3D transform = Transformation3D.identity().mult(Transformation3D.repere(extractedRepereCoorControl))
                    .mult(Transformation3D.translation(new Vecteur3D(ImpactTrueProfilCaoAccessor.computeTransducerOffset(this.raypathProvider.rafale.getTransducerReception()), 0, 0)));
            // The control frame is applied first and the translation second, so the offset moves
            // the origin along the control frame's own x axis; transforming the absolute frame by
            // the result gives the array callers receive.
            return Repere3D.toArray(Repere3D.ABSOLU.transformer(transform));
        }
        @Override
        public double[] getRaypathLocal(int i, double[] truez, boolean convertMatToRebarMbU, boolean reverse) {
            return this.raypathProvider.getRaypathLocal(i, truez, convertMatToRebarMbU, reverse);
        }
        @Override
        public int getInputSegment() {
            return this.raypathProvider.getInputSegment();
        }
        @Override
        public int getShotCount(boolean b) {
            return this.raypathProvider.getShotCount(b);
        }
        @Override
        public INativeTrajet getNativeTrajetNominal() {
            return this.raypathProvider.getNativeTrajetNominal();
        }
        @Override
        public void update() {
            this.raypathProvider.update();
        }
        @Override
        public Patchwork getPatchwork() {
            return this.raypathProvider.getPatchwork();
        }
    }

    public TrueRaypathProvider(Impact impact, Rafale rafale, TransducerPositionning positionning, EnumOrientation orientation, IPositionExtractorProvider provider){
        super(impact, rafale, positionning, orientation, provider);
    }

    @Override
    public double[] getRepereTransducer(float t, IntList shotIndexes){
        final PieceParametrique currentSpecimen = getSpecimen();
        // A specimen set through setSpecimen takes precedence; when none is set, the PrepVerif
        // specimen is used for both the origin frame and the landing specimen.
        final PieceParametrique specimen = (currentSpecimen!=null) ? currentSpecimen : (PieceParametrique)impact.getPrepVerif().getPiece();
        final Codeur codeur = this.impact.getPrepVerif().getCodeur();
        final Motion motion = this.impact.getReglage().getMotion();
        // The analysis offset supplies the group reference, whose scan and index offsets are
        // combined below with the transducer reference offsets.
        final AnalysisOffset analysisOffset = this.impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
        final TransducerReference transducerReference = ImpactReferenceTools.findTransducerReference(this.impact, this.rafale.getTransducerReception());
        // All three extractors are queried with the same time and shot indexes, giving scan
        // position, index position and orientation for the same shot.
        double x = this.firstAxisPositionExtractor.getPosition(t, shotIndexes);
        double y = this.secondAxisPositionExtractor.getPosition(t, shotIndexes);
        double orientation = this.thirdAxisPositionExtractor.getPosition(t, shotIndexes);
        final TrajectoryAxis firstAxis = motion.getTrajectory().getFirstAxis();
        // Positions are made relative to the axis start only when the first axis is encoded;
        // otherwise x and y pass on unchanged. For example, an encoded first axis starting at 10
        // with a computed scan offset of 2 turns a read position of 25 into 13.
        if (firstAxis instanceof TrajectoryEncodedAxis){
            x -= ((TrajectoryEncodedAxis)firstAxis).getStart() + ImpactReferenceTools.computeOffset(impact, analysisOffset.getGroupReference().getScanOffset(), transducerReference.getScanOffset());
            final TrajectoryAxis secondAxis = motion.getTrajectory().getSecondAxis();
            // The second axis is corrected the same way using the index offsets, whether it is an
            // increment or an encoded axis; any other second axis type leaves y unchanged.
            if (secondAxis instanceof TrajectoryIncrementAxis)
                y -= ((TrajectoryIncrementAxis)secondAxis).getStart() + ImpactReferenceTools.computeOffset(impact, analysisOffset.getGroupReference().getIndexOffset(), transducerReference.getIndexOffset());
            else if (secondAxis instanceof TrajectoryEncodedAxis)
                y -= ((TrajectoryEncodedAxis)secondAxis).getStart() + ImpactReferenceTools.computeOffset(impact, analysisOffset.getGroupReference().getIndexOffset(), transducerReference.getIndexOffset());
        }
        final Repere3D repere = ImpactReferenceTools.computeTransducerOriginReference(specimen, codeur, motion.getReferences().getSpecimenReference(), analysisOffset.getGroupReference(), motion.getTrajectory(),
                transducerReference, this.impact.getPrepVerif().getTransducers().getTransducer(), this.positionning.getInspectionFace(), x, y, orientation);
        // Only the origin of the frame above is kept; the axes come from the control frame
        // computed with this combined orientation.
        final double wedge = transducerReference.getOrientation() + orientation;
        final PieceParametrique landingSpecimen = ImpactDataModelServices.computeLandingSpecimen(specimen);
        final Repere3D extractedRepereCoorControl = ServicesCivaModel.getRepereControl(new ModelRepereUT(landingSpecimen, this.rafale.getTransducerReception(), this.positionning, repere.getOrigine(), wedge), 0 , 0 , 0);
        /* if requested, change reference for transducer true profil */
        Transformation3D transform = Transformation3D.identity().mult(Transformation3D.repere(extractedRepereCoorControl));
        double offset=0;
        // The shift stays 0 unless the reception transducer's sabot frame is AVANT and its sabot
        // geometry is a SabotIncline, in which case the sabot's A value is used; an A of 12 moves
        // the origin 12 along the local x axis.
        if (rafale.getTransducerReception().getRepereTransducer().getRepereSabot() == EnumRepereSabot.AVANT && rafale.getTransducerReception().getSabot() != null &&
                rafale.getTransducerReception().getSabot().getGeometrieSabot() instanceof SabotIncline)
            offset = ((SabotIncline)rafale.getTransducerReception().getSabot().getGeometrieSabot()).getA();
        // With an offset of 0 this translation leaves the control frame unchanged.
        transform = transform.mult(Transformation3D.translation(new Vecteur3D(offset, 0, 0)));
        return Repere3D.toArray(Repere3D.ABSOLU.transformer(transform));
    }

}
