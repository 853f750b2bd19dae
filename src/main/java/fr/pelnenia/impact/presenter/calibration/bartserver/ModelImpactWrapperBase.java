/*
 * Implements IModelImpact by forwarding every call, with its arguments unchanged, to a single
 * IModelImpact instance given at construction, and returns that instance's result as is. The only
 * state is that final reference, so nothing is cached: each read reflects the wrapped model at the
 * moment of the call, and each mutator changes that model directly. Checked InterruptedException
 * from the wrapped calls passes straight through to the caller. Neither the class nor any method
 * is final, so a subclass can override chosen methods while every other call still reaches the
 * wrapped model. Each overload forwards separately, so overriding one overload leaves its siblings
 * untouched.
 */
package fr.pelnenia.impact.presenter.calibration.bartserver;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.ceaaccess.ext.IModelExtensionProvider;
import fr.pelnenia.ceaaccess.metamodel.IMediatorModelData;
import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.model.us.ParametresDDF;
import fr.pelnenia.ceaaccess.model.us.PositionTraducteur;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.ceaaccess.swig.DA_Point;
import fr.pelnenia.champsons.champsonsextend.ChampSonsEx;
import fr.pelnenia.champsons.modelsession.IChampSonsModelContext;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.IServicesCivaModelImpact;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.v3d.scene.piece.accessors.IPieceGeometryAccessor;
import fr.pelnenia.v3d.scene.positioning.data.ICodersModel;
import fr.pelnenia.zonepanel.zonepanelmodels.ZonePanel;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Adds no locking or synchronisation of its own, so concurrent use is exactly as safe or unsafe as
 * concurrent use of the wrapped model.
 */
public class ModelImpactWrapperBase implements IModelImpact {

    /**
     * Set once in the constructor and never reassigned. Every method reads it, so all data and
     * control pass through this one reference.
     */
    private final IModelImpact modelImpact;

    public ModelImpactWrapperBase(final IModelImpact modelImpact) {
        super();

        // No null check is made here. Passing null constructs without error, and the first
        // forwarded call then throws NullPointerException.
        this.modelImpact = modelImpact;
    }

    @Override
    public IFacade getImpactModelFacade() {
        // The facade, context and service objects in this group come from the wrapped model. The
        // wrapper does not wrap them in turn, so callers work on the wrapped model's own objects.
        return modelImpact.getImpactModelFacade();
    }

    @Override
    public ChampSonsEx getChampsonsEx() {
        return modelImpact.getChampsonsEx();
    }

    @Override
    public IServicesCivaModelImpact getServicesCiva() {
        return modelImpact.getServicesCiva();
    }

    @Override
    public IChampSonsModelContext getCSModelContext() {
        return modelImpact.getCSModelContext();
    }

    @Override
    public IImmutableModelImpact createImmutableModelImpact() {
        // The snapshot is built entirely by the wrapped model. It reflects that model's state, not
        // any value a subclass of this wrapper might return from an overridden getter.
        return modelImpact.createImmutableModelImpact();
    }

    @Override
    public IMediatorModelData getMediatorModelData() {
        return modelImpact.getMediatorModelData();
    }

    @Override
    public TransducerNode getTransducerNode(final IImmutableModelImpact.EnumModeER mode) {
        // The mode is passed through untouched; choosing between emission and reception nodes
        // happens in the wrapped model.
        return modelImpact.getTransducerNode(mode);
    }

    @Override
    public void releaseResources() {
        // Releases the wrapped model's resources, not merely the wrapper's. Any other holder of
        // the same instance is affected too, and later calls through this wrapper still reach that
        // released instance.
        modelImpact.releaseResources();
    }

    @Override
    public IModelExtensionProvider getModelExtensionProvider() {
        return modelImpact.getModelExtensionProvider();
    }

    @Override
    public IRONode<IImmutableModelImpact> getImmutableModelImpactNode() {
        return modelImpact.getImmutableModelImpactNode();
    }

    @Override
    public double[] getTrajet3D(final int indCptrEmt, final int numVoieEmt, final int voiePseudo, final int indCptrRec, final int numVoieRec) throws InterruptedException {
        // Forwards to the wrapped five-argument overload, not to the six-argument one below with
        // some default correction point. Overriding either overload in a subclass therefore has no
        // effect on the other.
        return modelImpact.getTrajet3D(indCptrEmt, numVoieEmt, voiePseudo, indCptrRec, numVoieRec);
    }

    @Override
    public void updateImmutableModelImpact(final IImmutableModelImpact modelImpact) {
        // The parameter shadows the field, so the this. qualifier is what routes the call to the
        // wrapped model. Without it, the method would call updateImmutableModelImpact on the
        // argument itself.
        this.modelImpact.updateImmutableModelImpact(modelImpact);
    }

    @Override
    public double[] getTrajet3D(int indCptrEmt, int numVoieEmt, int voiePseudo, int indCptrRec, int numVoieRec, double[] cltCorrectionPoint) throws InterruptedException {
        // The correction point array is handed over as the same reference; any reading or writing
        // of its contents is up to the wrapped model.
        return this.modelImpact.getTrajet3D(indCptrEmt, numVoieEmt, voiePseudo, indCptrRec, numVoieRec, cltCorrectionPoint);
    }

    @Override
    public double[] getTrajet3DRepereControle(int indCptrEmt, int numVoieEmt, int voiePseudo, int indCptrRec, int numVoieRec, double[] cltCorrectionPoint) throws InterruptedException {
        // A separate wrapped method, not a conversion of the getTrajet3D result. A subclass
        // changing one of them must change the other itself if the two are to agree.
        return this.modelImpact.getTrajet3DRepereControle(indCptrEmt, numVoieEmt, voiePseudo, indCptrRec, numVoieRec, cltCorrectionPoint);
    }

    @Override
    public int getNumeroSegmentDansPiece() throws InterruptedException {
        // The InterruptedException declared here and on the other model queries is not caught. An
        // interrupt raised inside the wrapped call reaches the caller unchanged.
        return this.modelImpact.getNumeroSegmentDansPiece();
    }

    @Override
    public boolean isNumeroSegmentDansPieceOK() throws InterruptedException {
        return this.modelImpact.isNumeroSegmentDansPieceOK();
    }

    @Override
    public ModelMode getMode() {
        return this.modelImpact.getMode();
    }

    @Override
    public int getNumRafale() {
        return this.modelImpact.getNumRafale();
    }

    @Override
    public void initDeplacement(float x, int z, float deltaX, int nbValeurs, int decalageX, int decalageZ, ICodersModel coderModel) {
        // Changes the wrapped model's state. Because the wrapper caches nothing, every later
        // getter here sees the new values at once.
        this.modelImpact.initDeplacement(x, z, deltaX, nbValeurs, decalageX, decalageZ, coderModel);
    }

    @Override
    public int getChoixTrajIncBal() throws InterruptedException {
        return this.modelImpact.getChoixTrajIncBal();
    }

    @Override
    public int getDigitDepth() {
        return this.modelImpact.getDigitDepth();
    }

    @Override
    public int getChoixSautLigne() throws InterruptedException {
        return this.modelImpact.getChoixSautLigne();
    }

    @Override
    public double getDigitDelay() {
        return this.modelImpact.getDigitDelay();
    }

    @Override
    public IRONode<Double> getDigitDelayNode() {
        // The same node object the wrapped model exposes is returned, so listeners attached
        // through it observe that model's changes.
        return this.modelImpact.getDigitDelayNode();
    }

    @Override
    public IRONode<Double> getRangeNode() {
        return this.modelImpact.getRangeNode();
    }

    @Override
    public double getTimeDelay() {
        return this.modelImpact.getTimeDelay();
    }

    @Override
    public int getNbLignes() {
        return this.modelImpact.getNbLignes();
    }

    @Override
    public double getSamplingPeriod() {
        return this.modelImpact.getSamplingPeriod();
    }

    @Override
    public int getNbBalayages(int seqNumber) {
        // No range check is made on seqNumber here. Any handling of an out-of-range index belongs
        // to the wrapped model, as for the other indexed getters in this class.
        return this.modelImpact.getNbBalayages(seqNumber);
    }

    @Override
    public int getNbSequences() throws InterruptedException {
        return this.modelImpact.getNbSequences();
    }

    @Override
    public boolean isFTP() {
        return this.modelImpact.isFTP();
    }

    @Override
    public boolean isATFM() {
        return this.modelImpact.isATFM();
    }

    @Override
    public ByteBuffer getFTPTofByteBuffer() {
        // The wrapper calls neither duplicate nor rewind. The buffer's position and limit are
        // exactly as the wrapped model left them, and reading through it advances that same buffer
        // object.
        return this.modelImpact.getFTPTofByteBuffer();
    }

    @Override
    public double getPasBalayage() throws InterruptedException {
        return this.modelImpact.getPasBalayage();
    }

    @Override
    public double getPasIncrement() throws InterruptedException {
        return this.modelImpact.getPasIncrement();
    }

    @Override
    public boolean isTofERIdentical() {
        return this.modelImpact.isTofERIdentical();
    }

    @Override
    public EnumRebond getFTPTypeRebond() {
        return this.modelImpact.getFTPTypeRebond();
    }

    @Override
    public double getBalayage(final int seqNumber, final int balNumber) throws InterruptedException {
        return this.modelImpact.getBalayage(seqNumber, balNumber);
    }

    @Override
    public int getNbTirs() {
        // A separate wrapped method from getShotCount and from the per-sequence getNbTirs(int).
        // The wrapper does not derive any of them from the others.
        return this.modelImpact.getNbTirs();
    }

    @Override
    public int getShotCount() {
        return this.modelImpact.getShotCount();
    }

    @Override
    public double[] getCoeffAmplificationEquilibrage() {
        // No copy is made here. A caller writing into the returned array writes into whatever
        // array the wrapped model handed out.
        return this.modelImpact.getCoeffAmplificationEquilibrage();
    }

    @Override
    public double getIncrement(int i) throws InterruptedException {
        return this.modelImpact.getIncrement(i);
    }

    @Override
    public Transducer getTransducer(IImmutableModelImpact.EnumModeER mode) {
        return this.modelImpact.getTransducer(mode);
    }

    @Override
    public ICodersModel getCodersModel() {
        return this.modelImpact.getCodersModel();
    }

    @Override
    public double getDtEchHR() {
        return this.modelImpact.getDtEchHR();
    }

    @Override
    public int getNbTirsE(int numSeq) throws InterruptedException {
        return this.modelImpact.getNbTirsE(numSeq);
    }

    @Override
    public RayPath3D getRayPath3D(int shotId) {
        return this.modelImpact.getRayPath3D(shotId);
    }

    @Override
    public int getNbTirsR(int shotId, int numSeq) throws InterruptedException {
        return this.modelImpact.getNbTirsR(shotId, numSeq);
    }

    @Override
    public boolean isIIREnabled() {
        return this.modelImpact.isIIREnabled();
    }

    @Override
    public boolean isEnvelopMode() {
        return this.modelImpact.isEnvelopMode();
    }

    @Override
    public int getNbTirs(int seqNumber) throws InterruptedException {
        // An overload of getNbTirs() that forwards on its own path. Unlike the no-argument form it
        // declares InterruptedException, which reaches the caller unchanged.
        return this.modelImpact.getNbTirs(seqNumber);
    }

    @Override
    public double getSkew(int seqNumber) {
        return this.modelImpact.getSkew(seqNumber);
    }

    @Override
    public int getNumPlan(double refractedAngle) {
        return this.modelImpact.getNumPlan(refractedAngle);
    }

    @Override
    public boolean useDacAna() {
        return this.modelImpact.useDacAna();
    }

    @Override
    public FTP getFTP() {
        return this.modelImpact.getFTP();
    }

    @Override
    public ATFM getATFM() {
        return this.modelImpact.getATFM();
    }

    @Override
    public int getAperturePrepVerif() {
        return this.modelImpact.getAperturePrepVerif();
    }

    /**
     *
     * @param numCapteur
     *            Identifiant du capteur parmi les capteurs utilisés
     * @return Canal de l'electronique de pilotage où est connecté le capteur
     */
    @Override
    public int getChannelMappingEmission(int numCapteur) {
        // numCapteur is forwarded unchecked. Mapping a sensor to a channel is entirely the wrapped
        // model's work.
        return this.modelImpact.getChannelMappingEmission(numCapteur);
    }

    /**
     *
     * @param numCapteur
     *            Identifiant du capteur parmi les capteurs utilisés
     * @return Canal de l'electronique de pilotage où est connecté le capteur
     */
    @Override
    public int getChannelMappingReception(int numCapteur) {
        // Same forwarding as for emission, with a separate wrapped method. The two mappings can
        // therefore differ for the same sensor.
        return this.modelImpact.getChannelMappingReception(numCapteur);
    }

    @Override
    public Materiau getMateriau() {
        return this.modelImpact.getMateriau();
    }

    @Override
    public double getVelocityInPiece(int i) {
        return this.modelImpact.getVelocityInPiece(i);
    }

    @Override
    public int getNbVoies(int seqNumber) throws InterruptedException {
        return this.modelImpact.getNbVoies(seqNumber);
    }

    @Override
    public double getRefractionAngle(int numAngle) {
        return this.modelImpact.getRefractionAngle(numAngle);
    }

    @Override
    public int getTypeOndeAScanMm() {
        return this.modelImpact.getTypeOndeAScanMm();
    }

    @Override
    public boolean hasAngle() {
        return this.modelImpact.hasAngle();
    }

    @Override
    public IAxisPositionAccessor getFirstAxisPositionAccessor() {
        return this.modelImpact.getFirstAxisPositionAccessor();
    }

    @Override
    public double getAngle(int seqNumber) {
        return this.modelImpact.getAngle(seqNumber);
    }

    @Override
    public double[][] getProfilPiece2D(double[] cltCorrectionPoint) throws InterruptedException {
        // The part profile and, below, the defect profile each forward the same correction point
        // reference to separate wrapped methods.
        return this.modelImpact.getProfilPiece2D(cltCorrectionPoint);
    }

    @Override
    public IAxisPositionAccessor getSecondAxisPositionAccessor() {
        return this.modelImpact.getSecondAxisPositionAccessor();
    }

    @Override
    public IPositionExtractor getFirstAxisPositionExtractor() {
        return this.modelImpact.getFirstAxisPositionExtractor();
    }

    @Override
    public double[][] getProfilDefauts2D(double[] cltCorrectionPoint) throws InterruptedException {
        return this.modelImpact.getProfilDefauts2D(cltCorrectionPoint);
    }

    @Override
    public IPositionExtractor getSecondAxisPositionExtractor() {
        return this.modelImpact.getSecondAxisPositionExtractor();
    }

    /**
     * The returned offsets array is passed back without copying, like every other array result in
     * this class.
     */
    @Override
    public double[] getDecalagePseudoTrad(int numCrist) throws InterruptedException {
        return this.modelImpact.getDecalagePseudoTrad(numCrist);
    }

    @Override
    public double getFirstAxisStart() {
        return this.modelImpact.getFirstAxisStart();
    }

    @Override
    public double getSecondAxisStart() {
        return this.modelImpact.getSecondAxisStart();
    }

    @Override
    public double getFirstAxisOffset() {
        return this.modelImpact.getFirstAxisOffset();
    }

    @Override
    public double getSecondAxisOffset() {
        return this.modelImpact.getSecondAxisOffset();
    }

    @Override
    public IPositionExtractor getSkewPositionExtractor() {
        return this.modelImpact.getSkewPositionExtractor();
    }

    @Override
    public TransducerReference getTransducerReference() {
        return this.modelImpact.getTransducerReference();
    }

    @Override
    public MotionTrajectory getMotionTrajectory() {
        return this.modelImpact.getMotionTrajectory();
    }

    @Override
    public double[] getDecalageVoie(int numCa, int numVo) throws InterruptedException {
        return this.modelImpact.getDecalageVoie(numCa, numVo);
    }

    @Override
    public boolean isTRL() {
        return this.modelImpact.isTRL();
    }

    @Override
    public boolean isCarto() {
        return this.modelImpact.isCarto();
    }

    @Override
    public boolean isNozzle() {
        return this.modelImpact.isNozzle();
    }

    @Override
    public boolean isBrasSinus() {
        return this.modelImpact.isBrasSinus();
    }

    @Override
    public boolean isValid() {
        return this.modelImpact.isValid();
    }

    @Override
    public Gain getGain() {
        return this.modelImpact.getGain();
    }

    @Override
    public boolean isMultiElem() {
        return this.modelImpact.isMultiElem();
    }

    @Override
    public double getGainNumATFMProfil() {
        return this.modelImpact.getGainNumATFMProfil();
    }

    @Override
    public boolean hasTrajets() throws InterruptedException {
        return this.modelImpact.hasTrajets();
    }

    @Override
    public Iterable<Gate> getGates() {
        // Yields the concrete Gate type, while getGateForId returns the IGate interface. Both come
        // straight from the wrapped model.
        return this.modelImpact.getGates();
    }

    @Override
    public IGate getGateForId(final int gateID) {
        return this.modelImpact.getGateForId(gateID);
    }

    @Override
    public double getPRF() {
        return this.modelImpact.getPRF();
    }

    @Override
    public boolean isSaturationDetectionEnabled() {
        // Omits the this. prefix used elsewhere. That is equivalent here because no parameter
        // named modelImpact shadows the field.
        return modelImpact.isSaturationDetectionEnabled();
    }

    @Override
    public int getTypeOndes() throws InterruptedException {
        return modelImpact.getTypeOndes();
    }

    @Override
    public boolean isTFMStorageEnabled() {
        return this.modelImpact.isTFMStorageEnabled();
    }

    @Override
    public double getRetardEmission(int numCapteur, int angle, int scan, int indScan, int voie) throws InterruptedException {
        // The five indices are passed in the same order they arrive. Swapping arguments in a
        // subclass override would silently select a different delay.
        return this.modelImpact.getRetardEmission(numCapteur, angle, scan, indScan, voie);
    }

    @Override
    public ParametresDDF[] getParametresDDF() {
        return this.modelImpact.getParametresDDF();
    }

    @Override
    public double[][] getDacCurves() {
        return this.modelImpact.getDacCurves();
    }

    @Override
    public LayoutAcquisition getAcquisitionLayout() {
        return this.modelImpact.getAcquisitionLayout();
    }

    @Override
    public double getRetardReception(int numCapteur, int angle, int scan, int indScan, int voie) throws InterruptedException {
        return this.modelImpact.getRetardReception(numCapteur, angle, scan, indScan, voie);
    }

    @Override
    public boolean isUsedForScan(int seqID, int balID, EnumScanType... scans) {
        // The varargs array is forwarded as one array, not re-spread. A call with no scan types
        // passes an empty array, while an explicit null argument passes null on unchanged.
        return this.modelImpact.isUsedForScan(seqID, balID, scans);
    }

    @Override
    public double[] getRepereControleCapteur(int scan, int capteur) throws InterruptedException {
        // Separate from getRepereControlePseudoCapteur below. That method adds a channel index,
        // and each forwards to its own wrapped method.
        return this.modelImpact.getRepereControleCapteur(scan, capteur);
    }

    @Override
    public boolean isAcquisitionAutoStopped() {
        return this.modelImpact.isAcquisitionAutoStopped();
    }

    @Override
    public double getAmplitudeMinValue() {
        return this.modelImpact.getAmplitudeMinValue();
    }

    @Override
    public double getAmplitudeMaxValue() {
        return this.modelImpact.getAmplitudeMaxValue();
    }

    @Override
    public double[] getRepereControlePseudoCapteur(int scan, int capteur, int voie) throws InterruptedException {
        return this.modelImpact.getRepereControlePseudoCapteur(scan, capteur, voie);
    }

    @Override
    public double getAmplitudeRefValue() {
        return this.modelImpact.getAmplitudeRefValue();
    }

    @Override
    public CalibrationBart getCalibrationBart() {
        // The calibration object is the wrapped model's own instance; changes made to it are not
        // isolated by this wrapper.
        return this.modelImpact.getCalibrationBart();
    }

    @Override
    public int getOrientationPlanReconstruction() {
        return this.modelImpact.getOrientationPlanReconstruction();
    }

    @Override
    public EUnit getBalayageUnite() throws InterruptedException {
        return this.modelImpact.getBalayageUnite();
    }

    @Override
    public EUnit getIncrementUnite() throws InterruptedException {
        return this.modelImpact.getIncrementUnite();
    }

    @Override
    public ZonePanel getZonePanelClone() {
        // Any cloning is done by the wrapped model. The wrapper adds no copy of its own, so what
        // the result shares depends on that model.
        return this.modelImpact.getZonePanelClone();
    }

    @Override
    public Repere3D positionZonePanel(ZonePanel zonePanel) {
        // The zone panel passed in, for example one obtained from getZonePanelClone, is forwarded
        // as the same reference.
        return this.modelImpact.positionZonePanel(zonePanel);
    }

    @Override
    public double getLongueurOndeDansCouplant() throws InterruptedException {
        return this.modelImpact.getLongueurOndeDansCouplant();
    }

    @Override
    public HtmlTreeNode getHtmlTreeNode() {
        return this.modelImpact.getHtmlTreeNode();
    }

    @Override
    public File formatHtmlInfo() {
        // The file is produced by the wrapped model. Where it is written and whether it is reused
        // across calls is decided there.
        return this.modelImpact.formatHtmlInfo();
    }

    @Override
    public boolean isInstrumented() throws InterruptedException {
        return this.modelImpact.isInstrumented();
    }

    @Override
    public DA_Point transformCapteurVersPiece(final long idCapteur, final long pgSensorID, final DA_Point pt) throws InterruptedException {
        // Both long identifiers and the point are forwarded unchanged. The returned point is
        // whatever the wrapped model computes, and the wrapper makes no copy.
        return this.modelImpact.transformCapteurVersPiece(idCapteur, pgSensorID, pt);
    }

    @Override
    public EspaceRepresentation getEspaceRepresentation(final double xMax, final double yMax, final int quadrant) throws InterruptedException {
        // The bounds and quadrant go through unvalidated. For example, a quadrant outside the
        // expected set is handled, or rejected, by the wrapped model alone.
        return this.modelImpact.getEspaceRepresentation(xMax, yMax, quadrant);
    }

    @Override
    public double getVitesseSabotOndeL() {
        return this.modelImpact.getVitesseSabotOndeL();
    }

    @Override
    public double getVitessePieceOndeL() {
        return this.modelImpact.getVitessePieceOndeL();
    }

    @Override
    public double getVitessePieceOndeT() {
        return this.modelImpact.getVitessePieceOndeT();
    }

    @Override
    public double getCouplantVelocity() {
        return this.modelImpact.getCouplantVelocity();
    }

    @Override
    public String getNomMateriauPiece() {
        return this.modelImpact.getNomMateriauPiece();
    }

    @Override
    public int getTypeSensOrientation() {
        return this.modelImpact.getTypeSensOrientation();
    }

    @Override
    public int getTypePlanControle() {
        return this.modelImpact.getTypePlanControle();
    }

    @Override
    public IModelUS.ETypePlanControle getETypePlanControle() {
        return this.modelImpact.getETypePlanControle();
    }

    @Override
    public int getNbPointsFocalisationDiffPoints() {
        return this.modelImpact.getNbPointsFocalisationDiffPoints();
    }

    @Override
    public double[] getPointsFocalisationDiffPoints() {
        return this.modelImpact.getPointsFocalisationDiffPoints();
    }

    @Override
    public int getTypeEmission() {
        return this.modelImpact.getTypeEmission();
    }

    @Override
    public int getNbElementsTraducteur() {
        return this.modelImpact.getNbElementsTraducteur();
    }

    @Override
    public PositionTraducteur getPositionTraducteur() {
        return this.modelImpact.getPositionTraducteur();
    }

    @Override
    public double getFrequenceCentrale() {
        return this.modelImpact.getFrequenceCentrale();
    }

    @Override
    public Signal getReferenceSignal() {
        return this.modelImpact.getReferenceSignal();
    }

    @Override
    public boolean isDecoupageLineaire() {
        return this.modelImpact.isDecoupageLineaire();
    }

    @Override
    public int getNbRafales() {
        return this.modelImpact.getNbRafales();
    }

    @Override
    public int getNbSequences(int modele) throws InterruptedException {
        // An overload of the no-argument getNbSequences. The model index is not interpreted here,
        // and neither overload is expressed through the other.
        return this.modelImpact.getNbSequences(modele);
    }

    @Override
    public int getNbTirsE(int c1, int indCptResult) throws InterruptedException {
        return this.modelImpact.getNbTirsE(c1, indCptResult);
    }

    @Override
    public int getNbTirsR(int c1, int c2, int indCptResult) throws InterruptedException {
        // The three counters mirror the wrapped signature position by position. The wrapper keeps
        // no mapping between shot counts and the channel lists returned below.
        return this.modelImpact.getNbTirsR(c1, c2, indCptResult);
    }

    @Override
    public int[] getListVoiesEmissions(int c1, int indCptResult) {
        return this.modelImpact.getListVoiesEmissions(c1, indCptResult);
    }

    @Override
    public int[] getListVoiesReceptions(int c1, int indCptResult) {
        return this.modelImpact.getListVoiesReceptions(c1, indCptResult);
    }

    @Override
    public boolean isConfigurationDDF() {
        return this.modelImpact.isConfigurationDDF();
    }

    @Override
    public boolean isConfigurationBalayageSimple() {
        return this.modelImpact.isConfigurationBalayageSimple();
    }

    @Override
    public int getOuvertureBalayageSimple() {
        return this.modelImpact.getOuvertureBalayageSimple();
    }

    @Override
    public float getPasBalayageSimple() {
        return this.modelImpact.getPasBalayageSimple();
    }

    @Override
    public float[] getListRetardsEmission(int c1, int c2, int indCptResult) {
        // The float delay lists are returned as the wrapped model's arrays, with no copy or unit
        // conversion added.
        return this.modelImpact.getListRetardsEmission(c1, c2, indCptResult);
    }

    @Override
    public float[] getListRetardsReception(int c1, int c2, int c3, int indCptResult) {
        return this.modelImpact.getListRetardsReception(c1, c2, c3, indCptResult);
    }

    @Override
    public float[] getListAmplitudesReception(int c1, int c2, int c3, int indCptResult) {
        return this.modelImpact.getListAmplitudesReception(c1, c2, c3, indCptResult);
    }

    @Override
    public float[] getListRetardsReceptionAcquisition(int c1, int c2, int c3, int indCptResult) throws InterruptedException {
        return this.modelImpact.getListRetardsReceptionAcquisition(c1, c2, c3, indCptResult);
    }

    @Override
    public int getNbGroupesTirs() {
        return this.modelImpact.getNbGroupesTirs();
    }

    @Override
    public void recherchePointsExtremes(String fichierTrajets, double[] transMatNameSpace) throws InterruptedException {
        // Runs on the wrapped model with the path string and matrix as given. Any results are kept
        // in that model, since this method returns nothing.
        this.modelImpact.recherchePointsExtremes(fichierTrajets, transMatNameSpace);
    }

    @Override
    public void saveTrajets(File fichierTrajets) {
        // This save method and the export and save methods below declare no checked exception. Any
        // failure surfaces only as the wrapped model reports it.
        this.modelImpact.saveTrajets(fichierTrajets);
    }

    @Override
    public ParametresDDF getParametresDDF(int voie1, int angle, int voie2, int voie3) throws InterruptedException {
        // An overload of the array form getParametresDDF(). It looks up a single entry through its
        // own wrapped method rather than indexing that array.
        return this.modelImpact.getParametresDDF(voie1, angle, voie2, voie3);
    }

    @Override
    public boolean isTOFDModel() {
        return this.modelImpact.isTOFDModel();
    }

    @Override
    public double getOffsetHysteresis(final int indAngle) {
        return this.modelImpact.getOffsetHysteresis(indAngle);
    }

    @Override
    public double getCurrentHysteresisOffset() {
        return this.modelImpact.getCurrentHysteresisOffset();
    }

    @Override
    public boolean isHysteresisAvailable() {
        return this.modelImpact.isHysteresisAvailable();
    }

    @Override
    public void setOffsetHysteresis(double decalageHysteresis) {
        // Setting, cancelling and reading the hysteresis offset all act on the same wrapped
        // instance. A value set here is the one the wrapped model sees when
        // getCurrentHysteresisOffset is next called.
        this.modelImpact.setOffsetHysteresis(decalageHysteresis);
    }

    @Override
    public void cancelOffsetHysteresis() {
        this.modelImpact.cancelOffsetHysteresis();
    }

    @Override
    public void exportLoisRetards(File fichierRetards) {
        this.modelImpact.exportLoisRetards(fichierRetards);

    }

    @Override
    public void exportTrajets(File fichierTrajets) {
        this.modelImpact.exportTrajets(fichierTrajets);
    }

    @Override
    public ITrajetUSAccessor buildTrajetUSAccessor(final int indCptr) throws InterruptedException {
        // Each call forwards anew. The wrapper keeps no accessor between calls, so whether
        // instances are reused is decided by the wrapped model.
        return this.modelImpact.buildTrajetUSAccessor(indCptr);
    }

    @Override
    public boolean isModeleUnisequentielUniforme() throws InterruptedException {
        return this.modelImpact.isModeleUnisequentielUniforme();
    }

    @Override
    public void saveTo(final File pathFile) {
        // Saves the wrapped model as a whole. Overrides a subclass applies to getters here do not
        // change what is written.
        this.modelImpact.saveTo(pathFile);
    }

    @Override
    public IPieceGeometryAccessor getPieceGeometryAccessor() {
        return this.modelImpact.getPieceGeometryAccessor();
    }

    @Override
    public double getPeriodeEchantillonageSignalRef() {
        return this.modelImpact.getPeriodeEchantillonageSignalRef();
    }

    @Override
    public double[] getCartesianControlOffsets() {
        return this.modelImpact.getCartesianControlOffsets();
    }

    @Override
    public double[] getCylindricalControlOffsets() {
        return this.modelImpact.getCylindricalControlOffsets();
    }

    @Override
    public int getSequenceCount() {
        // A different wrapped method from getNbSequences; this one declares no
        // InterruptedException.
        return this.modelImpact.getSequenceCount();
    }

    @Override
    public RayPath3D getRayPath3D(int shotId, int emitter) {
        // Each RayPath3D getter maps to the wrapped method with the same name and arity. The
        // direct, synchronized and per-emitter forms never fall back on one another inside this
        // wrapper.
        return this.modelImpact.getRayPath3D(shotId, emitter);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3D(int shotId, int emitter) {
        return this.modelImpact.getSynchronizedRayPath3D(shotId, emitter);
    }

    @Override
    public RayPath3D getRayPath3DDirect(int shotId) {
        return this.modelImpact.getRayPath3DDirect(shotId);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3D(int shotId) {
        return this.modelImpact.getSynchronizedRayPath3D(shotId);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3DDirect(int index) {
        return this.modelImpact.getSynchronizedRayPath3DDirect(index);
    }

    @Override
    public RayPath3D getRayPath3DDirect(int shotId, int emitter) {
        return this.modelImpact.getRayPath3DDirect(shotId, emitter);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3DDirect(int shotId, int emitter) {
        return this.modelImpact.getSynchronizedRayPath3DDirect(shotId, emitter);
    }

    @Override
    public Reglages getReglagesUS() {
        return this.modelImpact.getReglagesUS();
    }

    @Override
    public boolean isTwoAxes() {
        return this.modelImpact.isTwoAxes();
    }

    @Override
    public Codeur getCodeur() {
        return this.modelImpact.getCodeur();
    }

    @Override
    public boolean isSynchronizedGate(int i) {
        return this.modelImpact.isSynchronizedGate(i);
    }

    @Override
    public boolean hasFMC() {
        return this.modelImpact.hasFMC();
    }

    @Override
    public int getTimeslotCount() {
        return this.modelImpact.getTimeslotCount();
    }

    @Override
    public double getPulseTension() {
        return this.modelImpact.getPulseTension();
    }

    @Override
    public double getPulseWidth() {
        return this.modelImpact.getPulseWidth();
    }

    @Override
    public EnumMoyennage getMoyennage() {
        return this.modelImpact.getMoyennage();
    }

    @Override
    public Set<Integer> getEmissionChannels() {
        // The set is returned as the wrapped model supplies it, without an unmodifiable view added
        // here.
        return this.modelImpact.getEmissionChannels();
    }

    @Override
    public Set<Integer> getReceptionChannels() {
        return this.modelImpact.getReceptionChannels();
    }

    @Override
    public EnumReflexionDisplay getReflexionDisplay() {
        return this.modelImpact.getReflexionDisplay();
    }

    @Override
    public EnumConnector getConnector() {
        return this.modelImpact.getConnector();
    }

    @Override
    public boolean isCylindreLongi() {
        return this.modelImpact.isCylindreLongi();
    }

    @Override
    public double getRadius() {
        return this.modelImpact.getRadius();
    }

    @Override
    public boolean isPWI() {
        return this.modelImpact.isPWI();
    }

    @Override
    public boolean hasDelayLaws() {
        return this.modelImpact.hasDelayLaws();
    }

    @Override
    public boolean isL0() {
        return this.modelImpact.isL0();
    }

    /**
     * Distinct from getCoeffAmplificationEquilibrage; each array comes from its own wrapped
     * method.
     */
    @Override
    public double[] getBeamBalancingGains() {
        return this.modelImpact.getBeamBalancingGains();
    }

    @Override
    public boolean isAnaFirst() {
        return this.modelImpact.isAnaFirst();
    }

    @Override
    public boolean isImportLaws() {
        return this.modelImpact.isImportLaws();
    }

    @Override
    public boolean isAutoFir() {
        return this.modelImpact.isAutoFir();
    }

    @Override
    public boolean isLinearBalayage() {
        return this.modelImpact.isLinearBalayage();
    }

    @Override
    public boolean isSectorialBalayage() {
        return this.modelImpact.isSectorialBalayage();
    }

    @Override
    public Patchwork getPatchwork() {
        return this.modelImpact.getPatchwork();
    }

    @Override
    public int getSkipCount() {
        return this.modelImpact.getSkipCount();
    }

    /**
     * Because this class is concrete, any abstract method added to IModelImpact must also be
     * forwarded here for the class to compile.
     */
    @Override
    public boolean isPCI() {
        return this.modelImpact.isPCI();
    }
}
