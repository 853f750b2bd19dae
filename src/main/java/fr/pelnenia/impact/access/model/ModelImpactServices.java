/*
 * Adapts an Impact model to the IModelImpactServices interface for one burst (Rafale), chosen by
 * index. It answers queries on geometry, timing, shot counts and ray paths. The constructor picks
 * three position accessors (time, first axis, second axis): fixed at zero for a snapshot, built by
 * the carto utilities for a cartographic burst without the sinus arm, and taken from the Gekko
 * trajectory otherwise. update() makes the same choice again. Most queries read those accessors,
 * walk the Impact tree from the burst's calibration and emission transducer, or pass
 * getReglagesUS() to the IServiceCivaUtils helper. The offset caches are filled on first use and
 * never reset, not even by update().
 */
package fr.pelnenia.impact.access.model;

import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.impact.access.CaptureAtfmUtil;
import fr.pelnenia.impact.access.CaptureCartoUtil;
import fr.pelnenia.impact.access.CaptureTFMUtil;
import fr.pelnenia.impact.access.GekkoPosUtil;
import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumSens;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.m2m.capture.license.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * Modèle de données IModelImpactServices calculées à partir du modèle Impact.
 * La sémantique utilisée est celle de CIVA.
 * Il tient une référence sur le modèle Impact.
 */
public class ModelImpactServices implements IModelImpactServices {

    // ----------------------------------------------------------------- ATTRIBUTS

    private final Impact impact;

    /**
     * Index of the burst in the global rafale list. getRafale uses it to find the Rafale node, and
     * the carto, FTP and ATFM utilities use it to identify the burst.
     */
    private final int rafaleNumber;
    /**
     * Helper that does the CIVA work on US settings and ray paths; it receives getReglagesUS(),
     * which is null for mono-element probes.
     */
    private final IServiceCivaUtils servicesCivaUtils;

    /**
     * Set once at construction. isCartographic is forced to false for a snapshot and is never
     * recomputed, so update() keeps the carto decision made here.
     */
    private final boolean isSnapshot;
    private final boolean isCartographic;
    private final boolean isAtfmProfile;
    private final boolean isFtpCumul;

    /**
     * Not final because update() replaces all three. getBalayage, getNbBalayages and
     * getPasBalayage switch between the time accessor and the first-axis accessor according to the
     * trajectory mode.
     */
    private IAxisPositionAccessor timeAxisPositionAccessor;
    private IAxisPositionAccessor firstAxisPositionAccessor;
    private IAxisPositionAccessor secondAxisPositionAccessor;

    /**
     * Lazy caches filled by getCartesianControlOffsets and getCylindricalControlOffsets; they stay
     * null until the first call.
     */
    private double[] cartesianControlOffsets;
    private double[] cylindricalControlOffsets;

    // ----------------------------------------------------------------- CONSTRUCTEUR

    public ModelImpactServices(Impact impact, IServiceCivaUtils servicesCivaUtils, int rafaleNumber, boolean isSnapshot, ModelMode mode, boolean isAtfmProfile, boolean isFtpCumul) {
        // A negative index is rejected before any field is assigned. Zero is accepted.
        if (rafaleNumber < 0)
            throw new UnsupportedOperationException("The rafale number must be positive");

        this.impact = impact;
        this.rafaleNumber = rafaleNumber;
        this.servicesCivaUtils = servicesCivaUtils;

        this.isAtfmProfile = isAtfmProfile;
        this.isFtpCumul = isFtpCumul;
        this.isSnapshot = isSnapshot;
        // A snapshot has one fixed acquisition, so all three axes are built with a fixed position
        // of 0 and nothing is read from the trajectory.
        if (isSnapshot) {
            isCartographic = false;
            timeAxisPositionAccessor = new FixedPositionAccessor(0);
            firstAxisPositionAccessor = new FixedPositionAccessor(0);
            secondAxisPositionAccessor = new FixedPositionAccessor(0);
        }
        else {
            // Computed only here. It also forces getNbSequences, getNbTirsE and getNbTirsR to
            // return 1, and it selects the single-path branch of getTrajet3D.
            isCartographic = CaptureCartoUtil.isCarto(impact, rafaleNumber);
            timeAxisPositionAccessor = GekkoPosUtil.getTimePositionAccessor(impact);
            // A cartographic burst on the sinus arm does not take this branch; it falls back to
            // the Gekko scanning and increment accessors, like a non-carto burst.
            if (isCartographic && !ImpactTools.isBrasSinus(impact)) {
                firstAxisPositionAccessor = CaptureCartoUtil.buildFirstAxisPositionAccessor(impact, rafaleNumber);

                // The burst is taken from the carto utility here, because the second-axis builder
                // needs its shot and sequence counts or its ATFM scan.
                final Rafale r = CaptureCartoUtil.getRafale(impact, rafaleNumber);
                secondAxisPositionAccessor = buildSecondAxisPositionAccessor(r);
            }
            else {
                firstAxisPositionAccessor = GekkoPosUtil.getScanningPositionAccessor(impact);
                secondAxisPositionAccessor = GekkoPosUtil.getIncrementPositionAccessor(impact);
            }
        }
    }

    /**
     * For an ATFM profile, the increment axis is built from the analysis trajectory, the
     * transducer reference orientation and the profile column count. Otherwise the carto accessor
     * gets a position count of shots times sequences: for example 4 shots × 2 sequences gives 8
     * positions.
     */
    private IAxisPositionAccessor buildSecondAxisPositionAccessor(final Rafale r) {
        if (isAtfmProfile) {
            final ATFM atfm = ImpactTools.getBalayageATFM(r);
            // The column count comes from the FTP info of the ATFM profile zone, not from the
            // specimen zone.
            final int nbProfileCol = FTPTools.getNbTir(atfm.getZoneProfileFtpInfo());

            final Transducer tr = CaptureCartoUtil.getTransducer(impact, rafaleNumber);
            final TransducerReference tref = ImpactReferenceTools.findTransducerReference(impact, tr);

            return ImpactTools.buildCartoIncrementAtfmProfilePositionAccessor(impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset().getTrajectory(), tref.getOrientation(), atfm, nbProfileCol);
        }
        else
            return CaptureCartoUtil.buildSecondAxisPositionAccessor(impact, rafaleNumber, ImpactTools.getShotCount(r) * ImpactTools.getSequenceCount(r));
    }

    /**
     * Rebuilds the accessors from the current Impact model. isCartographic is final, so a change
     * of carto mode after construction is not picked up. An ATFM profile instance rebuilds its
     * second axis from the profile, as in the constructor.
     */
    public void update() {
        if (isSnapshot) {
            timeAxisPositionAccessor = new FixedPositionAccessor(0);
            firstAxisPositionAccessor = new FixedPositionAccessor(0);
            secondAxisPositionAccessor = new FixedPositionAccessor(0);
        }
        else {
            // Outside snapshot mode every accessor is rebuilt from the current model, so
            // trajectory changes made since construction are taken into account.
            timeAxisPositionAccessor = GekkoPosUtil.getTimePositionAccessor(impact);
            if (isCartographic && !ImpactTools.isBrasSinus(impact)) {
                firstAxisPositionAccessor = CaptureCartoUtil.buildFirstAxisPositionAccessor(impact, rafaleNumber);

                final Rafale r = CaptureCartoUtil.getRafale(impact, rafaleNumber);
                secondAxisPositionAccessor = buildSecondAxisPositionAccessor(r);
            }
            else {
                firstAxisPositionAccessor = GekkoPosUtil.getScanningPositionAccessor(impact);
                secondAxisPositionAccessor = GekkoPosUtil.getIncrementPositionAccessor(impact);
            }
        }
    }

    private IServiceCivaUtils getServiceCivaUtils() {
        return servicesCivaUtils;
    }

    // ----------------------------------------------------------------- METHODES PRIVEES

    private Impact getImpact() {
        return impact;
    }

    /**
     * @return la piece paramétrique
     */
    @Override
    public PieceParametrique getPieceParametrique() {
        // The cast requires the inspected piece to be a PieceParametrique; any other piece type
        // throws ClassCastException.
        return (PieceParametrique) getImpact().getPrepVerif().getPiece();
    }

    private Codeur getCodeur() {
        return getImpact().getPrepVerif().getCodeur();
    }


    @Override
    public Rafale getRafale() {
        // The burst is looked up through the application's global context and not through the
        // impact field. Every call repeats this walk, so the helpers below always see the node now
        // stored at rafaleNumber.
        Rafale rafale = (Rafale) GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, rafaleNumber).getValue();
        return rafale;
    }

    private Motion getMotion() {
        return getImpact().getReglage().getMotion();
    }

    private AnalysisOffset getAnalysisOffset() {
        return getImpact().getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
    }

    private CalibrationBalayage getCalibrationBalayage() {
        // Assumes the burst is calibrated with a scan. Other calibration types throw
        // ClassCastException, and a null calibration makes getBalayage fail.
        return (CalibrationBalayage) getRafale().getCalibTirs();
    }

    private Balayage getBalayage() {
        return getCalibrationBalayage().getBalayage();
    }

    // ----------------------------------------------------------------- METHODES PUBLIQUES

    @Override
    public double getPcs(int sequenceIndex, int balayageIndex, int shotIndex, int shotSegment) {
        // All index arguments are ignored. The PCS comes from the positioning entry of the burst's
        // emission transducer in the impact calibration.
        return ImpactTools.findTransducerPositionning(impact.getCalibration(), getCurrentTransducerFromRafale()).getPcs();
    }

    @Override
    public double getSpecimenThickness() {
        return ImpactTools.getSpecimenThickness((PieceParametrique) ((PieceParametrique) getImpact().getPrepVerif().getPiece()));
    }

    @Override
    public double getVelocity(int waveType) {
        // A wave type of 1 selects the transverse velocity of the specimen material; any other
        // value, including 0, selects the longitudinal velocity.
        if (waveType == 1)
            return getVitessePieceOndeT();
        else
            return getVitessePieceOndeL();
    }

    @Override
    public double getAmpReference() {
        return 32767;
    }

    @Override
    public double getAngle(int sequenceIndex) {
        double ret = 0;
        // Only a scan calibration gives an angle, read for sequenceIndex. Any other calibration
        // gives 0.
        if (getRafale().getCalibTirs() instanceof CalibrationBalayage)
            ret = ImpactModelUtilities.getAngle(((CalibrationBalayage) getRafale().getCalibTirs()).getBalayage(), sequenceIndex);

        return ret;
    }

    @Override
    public double getBalayage(int sequenceIndex, int i1) {
        // sequenceIndex is ignored; i1 is the position index on the axis chosen by the trajectory
        // mode. Trajectory modes other than Time and Scanning throw.
        switch(GekkoPosUtil.getTrajectoryMode(impact)) {
            case Time:
                return timeAxisPositionAccessor.getPosition(i1);
            case Scanning:
                return firstAxisPositionAccessor.getPosition(i1);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getBalayageUnite() {
        return 8;
    }

    @Override
    public int getChoixSautLigne() {
        // A back-and-forth increment axis maps to 0; every other direction maps to 1.
        return getImpact().getReglage().getParamAcquisition().getAxeIncrement().getSens() == EnumSens.ALLER_RETOUR ? 0 : 1;
    }

    @Override
    public ETypePlanControleImpact getETypePlanControle() {
        // Returns null, so callers must handle a missing control-plane type.
        return null;
    }

    @Override
    public ModelMode getCurrentMode() {
        // Always reports Relecture, whatever mode was passed to the constructor. Because of this,
        // the TOFD branch of getTrajet3D always takes its Relecture case.
        return ModelMode.Relecture;
    }

    /**
     * @return l'instance courante de traducteur
     */
    private Transducer getCurrentTransducerFromRafale() {
        return getRafale().getTransducerEmission();
    }


    @Override
    public double[] getDecalagePseudoTrad(int i) {
        // A new zero array is returned on every call, so a caller may modify it without affecting
        // later calls.
        return new double[] { 0, 0};
    }

    @Override
    public double[] getDecalageVoie(int i,int j) {
        return new double[] { 0,0,0};
    }

    @Override
    public double getDigitDelay() {
        // The digit delay is the acquisition start of the burst.
        return getRafale().getRafaleParamAcq().getDepart();
    }

    @Override
    public int getDigitDepth() {
        // Depth in samples is the acquisition depth divided by the reception sampling period,
        // truncated toward zero by the cast; for example 50 / 0.02 gives 2500.
        return (int) (getRafale().getRafaleParamAcq().getProfondeur() / getSamplingPeriod());
    }

    @Override
    public double getFrequenceCentrale() {
        return -1;
    }

    @Override
    public double getIncrement(int sequenceIndex) {
        // sequenceIndex is used as a line index on the second (increment) axis.
        return secondAxisPositionAccessor.getPosition(sequenceIndex);
    }

    @Override
    public int getIncrementUnite() {
        return 8;
    }


    @Override
    public float[] getListAmplitudesReception(int sequenceIndex, int shotIndex, int receptionIndex, int shotSegment) {
        // The settings are null for mono-element probes, so these delegations rely on the helper
        // to handle null.
        return getServiceCivaUtils().getListAmplitudesReception(getReglagesUS(), sequenceIndex, shotIndex, receptionIndex, shotSegment);
    }

    @Override
    public float[] getListRetardsEmission(int sequenceIndex, int shotIndex, int shotSegment) {
        return getServiceCivaUtils().getListRetardsEmission(getReglagesUS(), sequenceIndex, shotIndex, shotSegment);
    }

    @Override
    public float[] getListRetardsReception(int sequenceIndex, int shotIndex, int receptionIndex, int shotSegment) {
        return getServiceCivaUtils().getListRetardsReception(getReglagesUS(), sequenceIndex, shotIndex, receptionIndex, shotSegment);
    }

    @Override
    public float[] getListRetardsReceptionAcquisition(int sequenceIndex, int shotIndex, int receptionIndex, int shotSegment) {
        // Returns the same reception delays as getListRetardsReception, with the same arguments.
        return getServiceCivaUtils().getListRetardsReception(getReglagesUS(), sequenceIndex, shotIndex, receptionIndex, shotSegment);
    }

    @Override
    public int[] getListVoiesEmissions(int sequenceIndex, int shotIndex) {
        return getServiceCivaUtils().getListVoiesEmissions(getReglagesUS(), sequenceIndex, shotIndex);
    }

    @Override
    public int[] getListVoiesReceptions(int sequenceIndex, int shotIndex) {
        return getServiceCivaUtils().getListVoiesReceptions(getReglagesUS(), sequenceIndex, shotIndex);
    }

    @Override
    public double getLongueurOndeDansCouplant() {
        return 0;
    }

    @Override
    public int getNbBalayages(int sequenceIndex) {
        // sequenceIndex is ignored; the count comes from whichever axis the trajectory mode
        // selects.
        switch(GekkoPosUtil.getTrajectoryMode(impact)) {
            case Time:
                return timeAxisPositionAccessor.getPositionCount();
            case Scanning:
                return firstAxisPositionAccessor.getPositionCount();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getNbElementsTraducteur() {
        // Element count: a linear array gives its element count, a matrix gives width × length
        // (for example 8 × 4 = 32), and circular or rectangular mono-element probes give 1. Any
        // other cut throws.
        Decoupage decoupage = getCurrentTransducerFromRafale().getSonde().getDecoupage();
        if (decoupage instanceof DecMultiLineaire) {
            final DecMultiLineaire dml = (DecMultiLineaire) decoupage;
            return dml.getNbElements();
        }
        else if (decoupage instanceof DecMultiMatriciel) {
            final DecMultiMatriciel dmm = (DecMultiMatriciel) decoupage;
            return dmm.getNbEltLargeur() * dmm.getNbEltLongueur();
        }
        else if (decoupage instanceof DecMonoCirculaire)
            return 1;
        else if (decoupage instanceof DecMonoRectangle)
            return 1;
        else
            throw new UnsupportedOperationException("decoupage non supportée");
    }

    @Override
    public int getNbLignes() {
        // Lines are the positions of the second axis, so a snapshot and an ATFM profile each get
        // their line count from their own accessor.
        return secondAxisPositionAccessor.getPositionCount();
    }

    @Override
    public int getNbPointsFocalisationDiffPoints() {
        return computeNbTirs(((CalibrationBalayage)getRafale().getCalibTirs()).getBalayage());
    }

    private static int computeNbTirs(Balayage balayage) {
        return 0;
    }

    @Override
    public int getNbRafales() {
        // Total count is lines × scan positions; for example 10 lines × 200 positions gives 2000.
        // The scan count is taken for sequence 0 only.
        return getNbLignes() * getNbBalayages(0);
    }

    @Override
    public int getNbSequences() {
        return getNbSequences(0);
    }

    @Override
    public int getNbSequences(int sequenceIndex) {
        // Cartographic, FTP and ATFM bursts are stored as a single sequence. Only other bursts ask
        // CIVA, using the US settings.
        if (isCartographic || CaptureTFMUtil.isFtp(impact, rafaleNumber) || CaptureAtfmUtil.isAtfm(impact, rafaleNumber))
            return 1;
        else
            return getServiceCivaUtils().getNbSequences(getReglagesUS(), sequenceIndex);
    }


    @Override
    public int getNbGroupesTirs() {
        // Only a sectorial scan has more than one shot group: the number of planes derived from
        // its desorientation. Every other case, including a null calibration or a null scan, gives
        // 1.
        CalibrationBalayage calibBalayage;
        CalibrationTirs calibTirs = getRafale().getCalibTirs();
        if (calibTirs != null) {
            if (calibTirs instanceof CalibrationBalayage) {
                calibBalayage = (CalibrationBalayage) calibTirs;
                Balayage balayage = calibBalayage.getBalayage();
                if (balayage != null) {
                    if (balayage instanceof BalayageSectoriel) {
                        BalayageSectoriel balayageSectoriel = (BalayageSectoriel) balayage;
                        return ImpactTools.getNbPlan(balayageSectoriel.getDesorientation());
                    }
                }
            }
        }
        return 1;
    }

    @Override
    public int getNbTirsE(int sequenceIndex) {
        return getNbTirsE(0, sequenceIndex);
    }

    @Override
    public int getNbTirsE(int groupIndex, int shotIndex) {
        // The order of the tests matters. Carto and FTP cumul come first, so an FTP burst in cumul
        // mode reports 1. Then FTP gives its column count, and ATFM gives the profile or specimen
        // column count according to isAtfmProfile. Only the remaining bursts ask CIVA.
        if (isCartographic || isFtpCumul)
            return 1;
        else if (CaptureTFMUtil.isFtp(impact, rafaleNumber))
            return CaptureTFMUtil.getColumnCount(impact, rafaleNumber);
        else if (CaptureAtfmUtil.isAtfm(impact, rafaleNumber)) {
            if (isAtfmProfile)
                return CaptureAtfmUtil.getProfileColumnCount(impact, rafaleNumber);
            else
                return CaptureAtfmUtil.getSpecimenColumnCount(impact, rafaleNumber);
        }
        else
            return getServiceCivaUtils().getNbTirsE(getReglagesUS(), groupIndex, shotIndex);
    }

    @Override
    public int getNbTirsR(int sequenceIndex, int groupIndex) {
        // groupIndex is ignored. sequenceIndex goes through getNbTirsE(int), which passes it as
        // the shot index with group 0.
        return getNbTirsE(sequenceIndex);
    }

    @Override
    public int getNbTirsR(int sequenceIndex, int shotIndex, int receptionIndex) {
        // Carto and FTP cumul bursts report one reception shot. Unlike getNbTirsE, this method
        // does not treat FTP or ATFM specially.
        return (isCartographic || isFtpCumul) ? 1 : getServiceCivaUtils().getNbTirsR(getReglagesUS(), sequenceIndex, shotIndex, receptionIndex);
    }


    @Override
    public int getNbVoies(int sequenceIndex) {
        // The channel count is the length of the emission channel list for sequence 0, with
        // sequenceIndex passed in the shot slot.
        return getListVoiesEmissions(0, sequenceIndex).length;
    }


    @Override
    public int getNumeroSegmentDansPiece() {
        // The lock on the trajectory structure is the same one that getTrajet3D takes, so segment
        // reads and ray-path reads on one structure do not overlap. Mono-element probes and
        // imported CIVA laws give 0 without a wedge and 1 with one.
        if (isMultiElem() && !isBalayageImportCivaLaws()) {
            Object structure = getBalayage().getTrajets();
            synchronized (structure) {
                return getServiceCivaUtils().getNumeroSegmentDansPiece(structure);
            }
        }
        else {
            // Pas d'information de segment dans la pièce
            return getRafale().getTransducerEmission().getSabot() == null ? 0 : 1;
        }
    }

    @Override
    public boolean isNumeroSegmentDansPieceOK() {
        return true;
    }

    @Override
    public int getOrientationPlanReconstruction() {
        // Parallelepipeds and planar 2.5D CAO map to 3. External cylinders, nozzles, tee welds and
        // cylindrical 2.5D CAO map to 0. Any other geometry, including another 2.5D CAO kind,
        // throws.
        Geometrie geometrie = getPieceParametrique().getGeometrie();
        int ret = 0;
        if (geometrie instanceof Parallelepipede)
            ret = 3;
        else if (geometrie instanceof CylindreExterne ||
                 geometrie instanceof Nozzle ||
                 geometrie instanceof PieceTeeWeld) {
            ret = 0;
        } else if (geometrie instanceof Cao2D5) {
            if (geometrie instanceof Cao2D5Plane)
                ret = 3;
            else if (geometrie instanceof Cao2D5Cyl)
                ret = 0;
            else
                throw new UnsupportedOperationException();
        }
        else
            throw new UnsupportedOperationException();

        return ret;
    }

    @Override
    public double getPasBalayage() {
        // Average step: (last − first) / (count − 1). For example 51 positions from 0 to 100 give
        // a step of 2. With a single position the double division is 0/0 and gives NaN.
        switch(GekkoPosUtil.getTrajectoryMode(impact)) {
            case Time:
                return (timeAxisPositionAccessor.getPosition(timeAxisPositionAccessor.getPositionCount() - 1) - timeAxisPositionAccessor.getPosition(0)) / (timeAxisPositionAccessor.getPositionCount() - 1);
            case Scanning:
                return (firstAxisPositionAccessor.getPosition(firstAxisPositionAccessor.getPositionCount() - 1) - firstAxisPositionAccessor.getPosition(0)) / (firstAxisPositionAccessor.getPositionCount() - 1);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public double getPasIncrement() {
        // Same average-step formula on the increment axis; it is exact only if the positions are
        // evenly spaced.
        return (secondAxisPositionAccessor.getPosition(secondAxisPositionAccessor.getPositionCount() - 1) - secondAxisPositionAccessor.getPosition(0)) / (secondAxisPositionAccessor.getPositionCount() - 1);
    }




    /**
    * Récupère les courbes 2D du profil de la pièce
    * @return un tableau de courbes, chacune une suite de points (x,z)
    */
    @Override
    public double[][] getProfilPiece2D(double[] offsets) {
        // The positioning is found in the global context's calibration node. getPcs and
        // getRepereControleCapteur use impact.getCalibration() instead.
        final TransducerPositionning tp = ImpactTools.findTransducerPositionning(DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getValue(), getCurrentTransducerFromRafale());
        // computeProfil adds to offsets[1] in place, so the caller's array comes back changed.
        return computeProfil(getPieceParametrique(), getCurrentTransducerFromRafale(), tp.getInspectionFace(), offsets);
    }

    @Override
    public double[][] getReflectedProfilPiece2D(double[] offsets) {
        // The number of reflections is the application's maximum skip count, the same value used
        // to size the result array.
        return getReflectedProfilPiece2D(getSpecimenThickness(), getProfilPiece2D(offsets), GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax());
    }

    public static double[][] getReflectedProfilPiece2D(final double epaisseurPiece, final double[][] profil, final int nbRebonds) {
        // The result holds one block of profile.length curves per skip. Reflection i is copied to
        // slots i × profile.length onward; for example with 3 curves, block 1 fills slots 3 to 5.
        // Blocks past nbRebonds stay null.
        final double[][] points = new double[GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax() * profil.length][];
        int i;
        for(i = 0; i < nbRebonds; ++i) {
            System.arraycopy(reflectProfil(profil, epaisseurPiece, i), 0, points, i * profil.length, profil.length);
        }
        return points;
    }

    @Override
    public double[][] getProfilDefauts2D(double[] offsets) {
        // No defect profile is produced: both defect methods return an empty array.
        return new double[0][];
    }

    @Override
    public double[][] getReflectedProfilDefauts2D(double[] offsets) {
        return new double[0][];
    }


    /**
     * static synchronized, so native profile builds are serialized across all instances. A native
     * piece is built from geometry, weld, material and inspection face, then a 2D profile; its
     * curves are copied into Java arrays, both native handles are freed, and curves are filtered
     * for external cylinders.
     */
    private static synchronized double[][] computeProfil(final PieceParametrique piece, final Transducer transducer, final EnumInspectionFace enumInspectionFace, final double[] offsets) {
        final Geometrie geometrie = piece.getGeometrie();
        final long dataPiece = ImpactDataModelServices.computeDataPiece(geometrie, piece.getWeld(), piece.getMateriau());
        final long dataPieceCtrl = ImpactDataModelServices.computeDataPieceCtrl(geometrie, enumInspectionFace);
        final long modPiece = APICivaUTModel.getWrapLibrary().buildModPiece(dataPiece, dataPieceCtrl);

        final List<Dxf> lstDxf = piece.getDxf();
        // Three coordinates per DXF entry, all set to zero; only the descriptions are taken from
        // the model.
        final double[] dxfPoints = new double[3 * lstDxf.size()];
        final String[] dxfDescriptions = new String[lstDxf.size()];
        for (int i = 0; i < lstDxf.size(); ++i) {
            final Dxf dxf = lstDxf.get(i);
            dxfPoints[3 * i + 0] = 0;
            dxfPoints[3 * i + 1] = 0;
            dxfPoints[3 * i + 2] = 0;
            dxfDescriptions[i] = dxf.getDescription();
        }
        // Léger décalage de l'offset Y avant le calcul du profil
        offsets[1] += 1e-3;
        // Returns a native handle that must be released with deleteProfilDesc once the curves have
        // been read.
        final long profilPiece2D = APICivaUTModel.getWrapLibrary().buildProfilPiece2D(modPiece, lstDxf.size(), dxfPoints, dxfDescriptions, offsets);

        final int nbCourbes = APICivaUTModel.getWrapLibrary().getNbCourbes(profilPiece2D);
        double[][] points = new double[nbCourbes][];
        for(int i = 0; i < nbCourbes; ++i) {
            final int nbPoints = APICivaUTModel.getWrapLibrary().getNbPoints(profilPiece2D, i);
            // Each curve is flattened to (x, z) pairs. Native point j occupies
            // allPoints[3j..3j+2], and only x and z are kept; for example j = 1 reads allPoints[3]
            // and allPoints[5].
            points[i] = new double[2 * nbPoints];

            final double[] allPoints = new double[3 * nbPoints];
            APICivaUTModel.getWrapLibrary().getCourbe(profilPiece2D, i, allPoints);
            for (int j = 0; j < nbPoints; ++j) {
                points[i][2 * j] = allPoints[3 * j + 0];
                points[i][2 * j + 1] = allPoints[3 * j + 2];
            }
        }
        // free resources
        APICivaUTModel.getWrapLibrary().deleteProfilDesc(profilPiece2D);
        // Both handles are freed only after every curve has been copied, because the copies read
        // through profilPiece2D.
        APICivaUTModel.getWrapLibrary().deleteModPiece(modPiece);

        // Cylindre : on ne garde que les courbes situées sous le rayon externe
        if (geometrie instanceof CylindreExterne) {
            // A curve is kept when its first point's z, pts[1], is below the external radius. The
            // filtered list is then copied back to an array in the original order.
            final double rayon = ((CylindreExterne) geometrie).getRayonExterne();
            final ArrayList<double[]> listeDeCourbes = new ArrayList<>();
            for (final double[] pts : points) {
                if (pts[1] < rayon)
                    listeDeCourbes.add(pts );
            }

            points = new double[listeDeCourbes.size()][];
            int n = 0;
            for (final double[] pts : listeDeCourbes) {
                points[n++] = pts;
            }
        }

        return points;
    }

    /**
     * Mirrors each curve through the specimen walls for skip index: x is unchanged, an even index
     * gives (index+2)·e − z, and an odd index gives (index+1)·e + z. For example with e = 20 and z
     * = 5, index 0 gives 35, index 1 gives 45 and index 2 gives 75.
     */
    private static double[][] reflectProfil(final double[][] points, final double epaisseur, final int index) {
        final double[][] points2 = new double[points.length][];
        for (int i = 0; i < points.length; ++i) {
            points2[i] = new double[points[i].length];
            for (int j = 0; j < points[i].length; j += 2) {
                points2[i][j] = points[i][j];

                if (index % 2 == 0) {
                    // ri = (index + 2) * e - yi
                    points2[i][j + 1] = (index + 2) * epaisseur - points[i][j + 1];
                }
                else {
                    // rri = (index + 1) * e + yi
                    points2[i][j + 1] = (index + 1) * epaisseur + points[i][j + 1];
                }
            }
        }
        return points2;
    }

    /**
     * Multi-element probes return the US settings of their scan, and the cast assumes a scan
     * calibration. Mono-element probes return null; this value is passed to every
     * IServiceCivaUtils call.
     */
    public Object getReglagesUS() {
        if (isMultiElem()) {
            CalibrationBalayage calibBalayage = (CalibrationBalayage) getRafale().getCalibTirs();
            Balayage balayage = calibBalayage.getBalayage();
            return balayage.getReglages();
        }
        else
            return null;
    }

    @Override
    public double[] getRepereControleCapteur(int sequenceIndex, int shotIndex) {
        // shotIndex addresses the scan axis, sequenceIndex the increment axis, and rotation is
        // fixed at 0. The transducer origin frame is then rebuilt from X and Z.
        final double posBalayage = firstAxisPositionAccessor.getPosition(shotIndex);
        final double posIncrement = secondAxisPositionAccessor.getPosition(sequenceIndex);
        final double posRotation = 0;
        final Transducer transducer = getCurrentTransducerFromRafale();
        final TransducerPositionning positionning = ImpactTools.findTransducerPositionning(getImpact().getCalibration(), transducer);
        final TransducerReference reference = ImpactReferenceTools.findTransducerReference(getImpact(), transducer);
        final Repere3D refTrans = ImpactReferenceTools.computeTransducerOriginReference(
                getPieceParametrique(),
                getCodeur(),
                getMotion().getReferences().getSpecimenReference(),
                getAnalysisOffset().getGroupReference(),
                getMotion().getTrajectory(),
                reference,
                getImpact().getPrepVerif().getTransducers().getTransducer(),
                positionning.getInspectionFace(),
                posBalayage, posIncrement, posRotation);

        // Rotation du repère : Y = Z x X
        final Repere3D refTransRotated = new Repere3D(refTrans.getOrigine(),
                refTrans.getVx(),
                refTrans.getVz().cross(refTrans.getVx()),
                refTrans.getVz());

        // Applies only to a nozzle when the product is not Capture Viewer. The control frame is
        // rebuilt by CIVA from the landing specimen at the rotated origin, with 90 passed as the
        // angle, and its transform is then shifted along X.
        if (ImpactTools.isNozzle(getPieceParametrique().getGeometrie()) && GekkoUtil.getApplication().getAppProperties().getProductTypeNode().getValue() != ProductType.PT_Capture_Viewer) {
            // Sur la nozzle, le repère contrôle de la sonde est construit sur la surface de la pièce
            final ModelRepereUT m = new ModelRepereUT(ImpactDataModelServices.computeLandingSpecimen(getPieceParametrique()), getCurrentTransducerFromRafale(), positionning, refTransRotated.getOrigine(), 90);
            Repere3D refControl = ServicesCivaModel.getRepereControl(m, 0, 0, 0);

            Transformation3D tr = Transformation3D.identity();
            tr = tr.mult(Transformation3D.repere(refControl));

            // Décalage selon X donné par le sabot incliné monté à l'avant
            double angleIncidence = 0;

            // The offset is non-zero only for a front-mounted wedge whose geometry is inclined. In
            // every other case the translation is (0, 0, 0).
            if (transducer.getRepereTransducer().getRepereSabot() == EnumRepereSabot.AVANT && transducer.getSabot() != null) {
                if (transducer.getSabot().getGeometrieSabot() instanceof SabotIncline) {
                    SabotIncline sabotIncline = (SabotIncline) transducer.getSabot().getGeometrieSabot();
                    angleIncidence = sabotIncline.getA();
                }
            }
            final Vecteur3D v = new Vecteur3D(angleIncidence, 0, 0);
            tr = tr.mult(Transformation3D.translation(v));
            // The absolute frame is transformed by the composed frame and translation, then
            // flattened to an array.
            return Repere3D.toArray(Repere3D.ABSOLU.transformer(tr));
        }
        else {
            return Repere3D.toArray(refTransRotated);
        }
    }

    @Override
    public double[] getRepereControlePseudoCapteur(int i0, int sequenceIndex, int shotIndex) {
        // i0 is ignored; each pseudo-sensor gets the same frame as the real sensor.
        return getRepereControleCapteur(sequenceIndex, shotIndex);
    }

    @Override
    public double getRetardEmission(int sequenceIndex, int shotIndex, int shotSegment) {
        return getServiceCivaUtils().getRetardEmission(getReglagesUS(), sequenceIndex, shotIndex, shotSegment);
    }

    @Override
    public double getRetardReception(int sequenceIndex, int shotIndex, int shotSegment) {
        return getServiceCivaUtils().getRetardReception(getReglagesUS(), sequenceIndex, shotIndex, shotSegment);
    }

    @Override
    public double getSamplingPeriod() {
        // The sampling period comes from the reception transducer, not the emission one.
        return ImpactTools.getDt(getRafale().getTransducerReception());
    }

    @Override
    public double[] getTrajet3D(final int i0, final int trajIndex, final int voieEmission, final int voieReception, final int shotParam) {
        // Delegates with a null sensitivity array.
        return getTrajet3D(i0, trajIndex, voieEmission, voieReception, shotParam, null);
    }

    @Override
    public double[] getTrajet3D(final int i0, final int trajIndex, final int voieEmission, final int voieReception, final int shotParam, double[] trajSensibility) {
        // Si full focalisation on utilise le ray path
        if (getRafale().getCalibTirs() == null || ImpactTools.isTOFDMode(getRafale())) {
            // TOFD, pas de ray path
            switch (getCurrentMode()) {
                // Without a calibration, or in TOFD mode, the path is computed directly from the
                // piece and transducer with 0 as last argument. Since getCurrentMode always
                // returns Relecture, the null default is not reached here.
                case Relecture: case Acquisition_Enregistrement:
                    return ImpactTools.computeTrajet(getPieceParametrique(), getCurrentTransducerFromRafale(), 0);
                default:
                    return null;
            }

        } else {
            double[] reponse = null;

            // trajIndex selects the scan position and i0 selects the increment position, the
            // reverse of the argument names in getRepereControleCapteur.
            final double posBalayage = firstAxisPositionAccessor.getPosition(trajIndex);
            final double posIncrement = secondAxisPositionAccessor.getPosition(i0);
            final double posRotation = 0;
            final Object trajets;
            // An ATFM profile instance reads the profile zone ray paths, which requires the scan
            // to be an ATFM; other instances read the scan's regular paths.
            if (isAtfmProfile)
                trajets = ((ATFM) getBalayage()).getZoneProfileRayPaths();
            else
                trajets = getBalayage().getTrajets();
            final TransducerPositionning positionning = ImpactTools.findTransducerPositionning(getImpact().getCalibration(), getCurrentTransducerFromRafale());
            final TransducerReference reference = ImpactReferenceTools.findTransducerReference(getImpact(), getCurrentTransducerFromRafale());
            final Repere3D localControl = ImpactReferenceTools.computeTransducerOriginReference(
                    getPieceParametrique(),
                    getCodeur(),
                    getMotion().getReferences().getSpecimenReference(),
                    getAnalysisOffset().getGroupReference(),
                    getMotion().getTrajectory(),
                    reference,
                    getImpact().getPrepVerif().getTransducers().getTransducer(),
                    positionning.getInspectionFace(),
                    posBalayage, posIncrement, posRotation);

            // Locking the structure keeps this read apart from getNumeroSegmentDansPiece on the
            // same object.
            synchronized (trajets) {
                // Carto and FTP cumul bursts have one path per shot parameter. Other bursts select
                // the path by emission and reception channel.
                if (isCartographic || isFtpCumul) {
                    reponse = getServiceCivaUtils().getTrajetUnique(trajets, shotParam, trajSensibility);
                }
                else
                    reponse = getServiceCivaUtils().getTrajetLocal(trajets, voieEmission, voieReception, shotParam, trajSensibility);
            }

            Transformation3D tr = Transformation3D.repere(localControl);
            // The response is read as reponse.length/4 points with a stride of 4 and transformed
            // in place by the local control frame; for example 12 doubles give points at offsets
            // 0, 4 and 8.
            tr.applyOnPoints(reponse, 0, reponse.length / 4, 4);
            return reponse;
        }
    }

    @Override
    public int getTypeOndes(Balayage balayage) {
         return getServiceCivaUtils().getTypeOnde(balayage);
    }


    @Override
    public int getTypeOndes() {
        // Any calibration other than a scan reports wave type 0.
        int ret = 0;
        if (getRafale().getCalibTirs() instanceof CalibrationBalayage)
            ret = getTypeOndes(getBalayage());
        return ret;
    }

    @Override
    public int getTypePlanControle() {
        return 0;
    }

    @Override
    public int getTypeSensOrientation() {
        return 0;
    }

    @Override
    public double getVitessePieceOndeL() {
        return ((PieceParametrique) getImpact().getPrepVerif().getPiece()).getMateriau().getVitesseOndeL();
    }

    @Override
    public double getVitessePieceOndeT() {
        return ((PieceParametrique) getImpact().getPrepVerif().getPiece()).getMateriau().getVitesseOndeT();
    }

    @Override
    public double getVitesseSabotOndeL() {
        // Assumes the emission transducer has a wedge.
        return getRafale().getTransducerEmission().getSabot().getGeometrieSabot().getVitesse();
    }

    @Override
    public boolean hasAngle() {
        boolean hasAngle = false;
        // True only for a sectorial scan calibration.
        if (getRafale().getCalibTirs() != null &&
            getRafale().getCalibTirs() instanceof CalibrationBalayage &&
            ((CalibrationBalayage) getRafale().getCalibTirs()).getBalayage() instanceof BalayageSectoriel)
            hasAngle = true;
        return hasAngle;
    }

    private boolean isBalayageImportCivaLaws() {
        final CalibrationTirs calibTirs = getRafale().getCalibTirs();
        if (calibTirs != null &&
            calibTirs instanceof CalibrationBalayage &&
            ((CalibrationBalayage) getRafale().getCalibTirs()).getBalayage() instanceof BalayageImportCivaLaws)
            return true;
        return false;
    }

    @Override
    public boolean hasTrajets() {
        // Ray paths exist for every scan except imported CIVA laws, including bursts with no scan
        // calibration.
        return !isBalayageImportCivaLaws();
    }

    @Override
    public boolean isDecoupageLineaire() {
        return getCurrentTransducerFromRafale().getSonde().getDecoupage() instanceof DecMultiLineaire;
    }

    @Override
    public boolean isFTP() {
        // Mono-element probes are never FTP. For multi-element probes the cast assumes a scan
        // calibration.
        if (!isMultiElem())
            return false;
        return ((CalibrationBalayage) getRafale().getCalibTirs()).getBalayage() instanceof FTP;
    }

    @Override
    public boolean isATFM() {
        if (!isMultiElem())
            return false;
        return ((CalibrationBalayage) getRafale().getCalibTirs()).getBalayage() instanceof ATFM;
    }

    @Override
    public boolean isInstrumented() {
        return false;
    }

    @Override
    public boolean isMultiElem() {
        Decoupage decoupage = getCurrentTransducerFromRafale().getSonde().getDecoupage();
        // Only linear and matrix cuts count as multi-element; this choice drives getReglagesUS and
        // getNumeroSegmentDansPiece.
        return (decoupage instanceof DecMultiLineaire) || (decoupage instanceof DecMultiMatriciel);
    }

    @Override
    public boolean isThicknessAvailable() {
        return true;
    }

    @Override
    public boolean isTOFDModel() {
       final ConfigurationSonde configurationSonde = getCurrentTransducerFromRafale().getSonde().getConfigurationSonde();
       return configurationSonde != null && configurationSonde instanceof ConfigSondeTOFD;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void releaseResources() {
        // Rien à libérer
    }

    @Override
    public double[] getCartesianControlOffsets() {
        // Computed once from the specimen origin reference and then cached. The same array is
        // returned on every call, so callers share it and later model changes are not seen.
        if (cartesianControlOffsets == null)
            cartesianControlOffsets = ImpactReferenceTools.computeSpecimenOriginReference(getPieceParametrique(), getMotion().getReferences().getSpecimenReference().getOrigin()).getOrigine().toArray();

        return cartesianControlOffsets;
    }

    @Override
    public double[] getCylindricalControlOffsets() {
        // Converts the Cartesian specimen origin to cylindrical values: radius hypot(x, z), y
        // unchanged as the axial value, and angle atan2(x, −z) in degrees. For example (100, 0, 0)
        // gives radius 100 and angle 90. The result is cached like the Cartesian offsets.
        if (cylindricalControlOffsets == null) {
            // Trouve l'origine de la piece (en X,Y,Z)
            final Point3D artOrigin = ImpactReferenceTools.computeSpecimenOriginReference(getPieceParametrique(), getMotion().getReferences().getSpecimenReference().getOrigin()).getOrigine();

            // Transforme en cylindrique
            final Point3D cylArtOrigin = new Point3D(Math.hypot(artOrigin.getX(), artOrigin.getZ()), artOrigin.getY(), Math.toDegrees(Math.atan2(artOrigin.getX(), -artOrigin.getZ())));
            cylindricalControlOffsets = new double[] {cylArtOrigin.getX(), cylArtOrigin.getY(), cylArtOrigin.getZ()};

        }
        return cylindricalControlOffsets;
    }
}
