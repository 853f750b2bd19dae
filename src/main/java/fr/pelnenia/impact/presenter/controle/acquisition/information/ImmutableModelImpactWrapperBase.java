/*
 * Presents an IImmutableModelImpact by forwarding each interface call unchanged to another
 * IImmutableModelImpact supplied at construction. Each method passes its arguments straight
 * through and returns the delegate's result, with no checks, caching, copying or conversion added
 * here, and any InterruptedException the delegate throws reaches the caller untouched. Because the
 * class is abstract and declares no abstract methods of its own, a subclass can override just the
 * calls whose behaviour it needs to change and inherit plain pass-through for every other one. The
 * only state is the final reference to the delegate, so wrappers built on the same model all read
 * and act on that one shared model.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.information;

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
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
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

public abstract class ImmutableModelImpactWrapperBase implements IImmutableModelImpact {

    /**
     * The single target of all forwarding; being final, it is fixed for the wrapper's lifetime, so
     * a subclass cannot swap the wrapped model after construction. Every inherited method reads
     * this field, so the wrapper holds no copy of the model's data and always reflects the
     * delegate's current answers.
     */
    private final IImmutableModelImpact model;

    /**
     * The argument is stored as given without a null check, so passing null does not fail here;
     * the first forwarded call then throws NullPointerException at the caller instead. The caller
     * keeps its own reference to pModel, and calls made on it directly bypass any overrides a
     * subclass adds.
     */
    public ImmutableModelImpactWrapperBase(final IImmutableModelImpact pModel) {
        model = pModel;
    }

    @Override
    public ChampSonsEx getChampsonsEx() {
        return model.getChampsonsEx();
    }

    @Override
    public IChampSonsModelContext getCSModelContext() {
        return model.getCSModelContext();
    }

    @Override
    public IMediatorModelData getMediatorModelData() {
        return model.getMediatorModelData();
    }

    /**
     * Releasing through the wrapper releases the shared delegate itself, so any other wrapper or
     * holder of the same model is affected too; the wrapper has nothing of its own to free.
     */
    @Override
    public void releaseResources() {
        model.releaseResources();
    }

    @Override
    public IModelExtensionProvider getModelExtensionProvider() {
        return model.getModelExtensionProvider();
    }

    /**
     * Forwards to the five-index overload on the delegate; overriding this one in a subclass does
     * not change the buffered overload below, which forwards separately, so both must be
     * overridden to alter trajectory results consistently.
     */
    @Override
    public double[] getTrajet3D(int indexSequence, int indexBalayage, int indexTir, int indexVoie, int indexEch) throws InterruptedException {
        return model.getTrajet3D(indexSequence, indexBalayage, indexTir, indexVoie, indexEch);
    }

    /**
     * The caller's buffer is handed on as the same array object, and whatever array the delegate
     * returns comes back as is; this wrapper neither allocates nor fills a buffer itself.
     */
    @Override
    public double[] getTrajet3D(int indexSequence, int indexBalayage, int indexTir, int indexVoie, int indexEch, double[] trajetBuffer) throws InterruptedException {
        return model.getTrajet3D(indexSequence, indexBalayage, indexTir, indexVoie, indexEch, trajetBuffer);
    }

    /**
     * Same forwarding as the buffered getTrajet3D but to the delegate's control-frame variant; its
     * buffer argument is likewise passed through untouched.
     */
    @Override
    public double[] getTrajet3DRepereControle(int indexSequence, int indexBalayage, int indexTir, int indexVoie, int indexEch, double[] trajetBufferRC) throws InterruptedException {
        return model.getTrajet3DRepereControle(indexSequence, indexBalayage, indexTir, indexVoie, indexEch, trajetBufferRC);
    }

    @Override
    public ModelMode getMode() {
        return model.getMode();
    }

    @Override
    public int getNumRafale() {
        return model.getNumRafale();
    }

    @Override
    public int getNumeroSegmentDansPiece() throws InterruptedException {
        return model.getNumeroSegmentDansPiece();
    }

    @Override
    public boolean isNumeroSegmentDansPieceOK() throws InterruptedException {
        return model.isNumeroSegmentDansPieceOK();
    }

    /**
     * All seven arguments, including the coders model, go to the delegate in the same order; this
     * wrapper does not check the distance, speed or index values, so any range rules are those the
     * delegate applies.
     */
    @Override
    public void initDeplacement(float distance, int indexSegment, float vitesse, int segmentSuivantIfZero, int voieSuivante, int autoSetZero, ICodersModel codersModel) {
        model.initDeplacement(distance, indexSegment, vitesse, segmentSuivantIfZero, voieSuivante, autoSetZero, codersModel);
    }

    @Override
    public int getDigitDepth() {
        return model.getDigitDepth();
    }

    @Override
    public double getDigitDelay() {
        return model.getDigitDelay();
    }

    /**
     * Returns the delegate's node object itself rather than a snapshot, so a caller reading it
     * later sees values as the delegate's node reports them, not as of this call.
     */
    @Override
    public IRONode<Double> getDigitDelayNode() {
        return model.getDigitDelayNode();
    }

    @Override
    public IRONode<Double> getRangeNode() {
        return model.getRangeNode();
    }

    @Override
    public double getTimeDelay() {
        return model.getTimeDelay();
    }

    @Override
    public int getChoixTrajIncBal() throws InterruptedException {
        return model.getChoixTrajIncBal();
    }

    @Override
    public double getSamplingPeriod() {
        return model.getSamplingPeriod();
    }

    @Override
    public int getChoixSautLigne() throws InterruptedException {
        return model.getChoixSautLigne();
    }

    @Override
    public boolean isFTP() {
        return model.isFTP();
    }

    @Override
    public boolean isATFM() {
        return model.isATFM();
    }

    @Override
    public int getNbLignes() {
        return model.getNbLignes();
    }

    @Override
    public ByteBuffer getFTPTofByteBuffer() {
        return model.getFTPTofByteBuffer();
    }

    /**
     * Takes a sequence index while the no-argument getNbSequences below declares
     * InterruptedException; this one declares none, so the delegate cannot surface a checked
     * interruption through it.
     */
    @Override
    public int getNbBalayages(int sequenceIndex) {
        return model.getNbBalayages(sequenceIndex);
    }

    @Override
    public int getNbSequences() throws InterruptedException {
        return model.getNbSequences();
    }

    @Override
    public boolean isTofERIdentical() {
        return model.isTofERIdentical();
    }

    @Override
    public EnumRebond getFTPTypeRebond() {
        return model.getFTPTypeRebond();
    }

    @Override
    public double getPasBalayage() throws InterruptedException {
        return model.getPasBalayage();
    }

    /**
     * The no-argument overload and getNbTirs(int) further down forward to different delegate
     * methods; a subclass override of one leaves the other passing straight through.
     */
    @Override
    public int getNbTirs() {
        return model.getNbTirs();
    }

    /**
     * Forwarded separately from getNbTirs, so even if the delegate returns related counts, this
     * wrapper does not tie the two together; overriding one does not adjust the other.
     */
    @Override
    public int getShotCount() {
        return model.getShotCount();
    }

    @Override
    public int getSequenceCount() {
        return model.getSequenceCount();
    }

    @Override
    public int getTimeslotCount() {
        return model.getTimeslotCount();
    }

    @Override
    public double getPasIncrement() throws InterruptedException {
        return model.getPasIncrement();
    }

    @Override
    public double[] getCoeffAmplificationEquilibrage() {
        return model.getCoeffAmplificationEquilibrage();
    }

    @Override
    public Transducer getTransducer(EnumModeER mode) {
        return model.getTransducer(mode);
    }

    @Override
    public double getBalayage(int indexSequence, int indexBalayage) throws InterruptedException {
        return model.getBalayage(indexSequence, indexBalayage);
    }

    @Override
    public double getDtEchHR() {
        return model.getDtEchHR();
    }

    @Override
    public double getIncrement(int sequenceIndex) throws InterruptedException {
        return model.getIncrement(sequenceIndex);
    }

    /**
     * Eight getRayPath3D-family methods follow, split by synchronized or not, direct or not, and
     * with or without a channel; each maps to its exact counterpart on the delegate, so a subclass
     * changing ray paths must override every variant it needs.
     */
    @Override
    public RayPath3D getRayPath3D(int shotIndex) {
        return model.getRayPath3D(shotIndex);
    }

    @Override
    public RayPath3D getRayPath3D(int shotIndex, int channel) {
        return model.getRayPath3D(shotIndex, channel);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3D(int shotIndex, int channel) {
        return model.getSynchronizedRayPath3D(shotIndex, channel);
    }

    @Override
    public RayPath3D getRayPath3DDirect(int shotIndex) {
        return model.getRayPath3DDirect(shotIndex);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3D(int shotIndex) {
        return model.getSynchronizedRayPath3D(shotIndex);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3DDirect(int shotIndex) {
        return model.getSynchronizedRayPath3DDirect(shotIndex);
    }

    @Override
    public RayPath3D getRayPath3DDirect(int shotIndex, int channel) {
        return model.getRayPath3DDirect(shotIndex, channel);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3DDirect(int shotIndex, int channel) {
        return model.getSynchronizedRayPath3DDirect(shotIndex, channel);
    }

    @Override
    public ICodersModel getCodersModel() {
        return model.getCodersModel();
    }

    @Override
    public boolean isIIREnabled() {
        return model.isIIREnabled();
    }

    @Override
    public int getNbTirsE(int indexSequence) throws InterruptedException {
        return model.getNbTirsE(indexSequence);
    }

    @Override
    public boolean isEnvelopMode() {
        return model.isEnvelopMode();
    }

    @Override
    public double getSkew(int sequenceIndex) {
        return model.getSkew(sequenceIndex);
    }

    @Override
    public int getNbTirsR(int indexSequence, int indexBalayage) throws InterruptedException {
        return model.getNbTirsR(indexSequence, indexBalayage);
    }

    @Override
    public int getNumPlan(double distance) {
        return model.getNumPlan(distance);
    }

    @Override
    public boolean useDacAna() {
        return model.useDacAna();
    }

    @Override
    public FTP getFTP() {
        return model.getFTP();
    }

    @Override
    public ATFM getATFM() {
        return model.getATFM();
    }

    @Override
    public int getNbTirs(int indexSequence) throws InterruptedException {
        return model.getNbTirs(indexSequence);
    }

    @Override
    public int getAperturePrepVerif() {
        return model.getAperturePrepVerif();
    }

    @Override
    public int getChannelMappingEmission(int indexVoie) {
        return model.getChannelMappingEmission(indexVoie);
    }

    @Override
    public int getChannelMappingReception(int indexVoie) {
        return model.getChannelMappingReception(indexVoie);
    }

    @Override
    public Materiau getMateriau() {
        return model.getMateriau();
    }

    @Override
    public double getVelocityInPiece(int mode) {
        return model.getVelocityInPiece(mode);
    }

    @Override
    public double getRefractionAngle(int mode) {
        return model.getRefractionAngle(mode);
    }

    @Override
    public int getTypeOndeAScanMm() {
        return model.getTypeOndeAScanMm();
    }

    @Override
    public boolean isCarto() {
        return model.isCarto();
    }

    @Override
    public boolean isTwoAxes() {
        return model.isTwoAxes();
    }

    @Override
    public int getNbVoies(int sequenceIndex) throws InterruptedException {
        return model.getNbVoies(sequenceIndex);
    }

    @Override
    public IAxisPositionAccessor getFirstAxisPositionAccessor() {
        return model.getFirstAxisPositionAccessor();
    }

    @Override
    public IAxisPositionAccessor getSecondAxisPositionAccessor() {
        return model.getSecondAxisPositionAccessor();
    }

    @Override
    public double getFirstAxisStart() {
        return model.getFirstAxisStart();
    }

    @Override
    public double getSecondAxisStart() {
        return model.getSecondAxisStart();
    }

    @Override
    public double getFirstAxisOffset() {
        return model.getFirstAxisOffset();
    }

    @Override
    public double getSecondAxisOffset() {
        return model.getSecondAxisOffset();
    }

    @Override
    public boolean hasAngle() {
        return model.hasAngle();
    }

    @Override
    public double getAngle(int segmentIndex) {
        return model.getAngle(segmentIndex);
    }

    @Override
    public boolean isTRL() {
        return model.isTRL();
    }

    @Override
    public Gain getGain() {
        return model.getGain();
    }

    @Override
    public double[][] getProfilPiece2D(double[] direction) throws InterruptedException {
        return model.getProfilPiece2D(direction);
    }

    @Override
    public double getGainNumATFMProfil() {
        return model.getGainNumATFMProfil();
    }

    /**
     * Returns the delegate's Iterable itself; iterating it reflects the delegate's current gates,
     * and getGateForId below answers independently through its own delegate call.
     */
    @Override
    public Iterable<Gate> getGates() {
        return model.getGates();
    }

    @Override
    public IGate getGateForId(int id) {
        return model.getGateForId(id);
    }

    @Override
    public double getPRF() {
        return model.getPRF();
    }

    @Override
    public double[][] getProfilDefauts2D(double[] direction) throws InterruptedException {
        return model.getProfilDefauts2D(direction);
    }

    @Override
    public boolean isSaturationDetectionEnabled() {
        return model.isSaturationDetectionEnabled();
    }

    @Override
    public boolean isTFMStorageEnabled() {
        return model.isTFMStorageEnabled();
    }

    @Override
    public double[] getDecalagePseudoTrad(int indexBalayage) throws InterruptedException {
        return model.getDecalagePseudoTrad(indexBalayage);
    }

    @Override
    public ParametresDDF[] getParametresDDF() {
        return model.getParametresDDF();
    }

    @Override
    public double[][] getDacCurves() {
        return model.getDacCurves();
    }

    @Override
    public double[] getDecalageVoie(int indexBalayage, int indexVoie) throws InterruptedException {
        return model.getDecalageVoie(indexBalayage, indexVoie);
    }

    @Override
    public LayoutAcquisition getAcquisitionLayout() {
        return model.getAcquisitionLayout();
    }

    /**
     * The varargs array is passed on as the same array object; calling with no scan types hands
     * the delegate an empty array, and its meaning in that case is decided by the delegate.
     */
    @Override
    public boolean isUsedForScan(int indexSequence, int indexBalayage, EnumScanType... scanType) {
        return model.isUsedForScan(indexSequence, indexBalayage, scanType);
    }

    @Override
    public boolean isValid() {
        return model.isValid();
    }

    @Override
    public boolean isMultiElem() {
        return model.isMultiElem();
    }

    @Override
    public boolean hasTrajets() throws InterruptedException {
        return model.hasTrajets();
    }

    @Override
    public boolean isAcquisitionAutoStopped() {
        return model.isAcquisitionAutoStopped();
    }

    @Override
    public double getAmplitudeMinValue() {
        return model.getAmplitudeMinValue();
    }

    @Override
    public int getTypeOndes() throws InterruptedException {
        return model.getTypeOndes();
    }

    @Override
    public double getAmplitudeMaxValue() {
        return model.getAmplitudeMaxValue();
    }

    @Override
    public double getRetardEmission(int indexSequence, int indexBalayage, int segmentIndex, int shotIndex, int channel) throws InterruptedException {
        return model.getRetardEmission(indexSequence, indexBalayage, segmentIndex, shotIndex, channel);
    }

    @Override
    public double getAmplitudeRefValue() {
        return model.getAmplitudeRefValue();
    }

    @Override
    public CalibrationBart getCalibrationBart() {
        return model.getCalibrationBart();
    }

    @Override
    public double getRetardReception(int indexSequence, int indexBalayage, int segmentIndex, int shotIndex, int channel) throws InterruptedException {
        return model.getRetardReception(indexSequence, indexBalayage, segmentIndex, shotIndex, channel);
    }

    @Override
    public double[] getRepereControleCapteur(int probeIndex, int channel) throws InterruptedException {
        return model.getRepereControleCapteur(probeIndex, channel);
    }

    @Override
    public double[] getRepereControlePseudoCapteur(int probeIndex, int channel, int elementIndex) throws InterruptedException {
        return model.getRepereControlePseudoCapteur(probeIndex, channel, elementIndex);
    }

    @Override
    public int getOrientationPlanReconstruction() {
        return model.getOrientationPlanReconstruction();
    }

    @Override
    public EUnit getBalayageUnite() throws InterruptedException {
        return model.getBalayageUnite();
    }

    @Override
    public EUnit getIncrementUnite() throws InterruptedException {
        return model.getIncrementUnite();
    }

    /**
     * Any cloning comes from the delegate's implementation; the wrapper forwards the returned
     * panel without making a further copy.
     */
    @Override
    public ZonePanel getZonePanelClone() {
        return model.getZonePanelClone();
    }

    /**
     * The panel argument reaches the delegate as the same object, and the resulting frame is
     * returned unchanged.
     */
    @Override
    public Repere3D positionZonePanel(ZonePanel zonePanel) {
        return model.positionZonePanel(zonePanel);
    }

    @Override
    public double getLongueurOndeDansCouplant() throws InterruptedException {
        return model.getLongueurOndeDansCouplant();
    }

    @Override
    public HtmlTreeNode getHtmlTreeNode() {
        return model.getHtmlTreeNode();
    }

    /**
     * The File returned is whatever the delegate produces; this wrapper creates and deletes no
     * files.
     */
    @Override
    public File formatHtmlInfo() {
        return model.formatHtmlInfo();
    }

    @Override
    public boolean isInstrumented() throws InterruptedException {
        return model.isInstrumented();
    }

    @Override
    public DA_Point transformCapteurVersPiece(long indexCapteur, long indexVoie, DA_Point pt) throws InterruptedException {
        return model.transformCapteurVersPiece(indexCapteur, indexVoie, pt);
    }

    @Override
    public EspaceRepresentation getEspaceRepresentation(double epaisseur, double xMilieu, int indexVoie) throws InterruptedException {
        return model.getEspaceRepresentation(epaisseur, xMilieu, indexVoie);
    }

    @Override
    public double getVitesseSabotOndeL() {
        return model.getVitesseSabotOndeL();
    }

    @Override
    public double getVitessePieceOndeL() {
        return model.getVitessePieceOndeL();
    }

    @Override
    public double getVitessePieceOndeT() {
        return model.getVitessePieceOndeT();
    }

    @Override
    public double getCouplantVelocity() {
        return model.getCouplantVelocity();
    }

    @Override
    public String getNomMateriauPiece() {
        return model.getNomMateriauPiece();
    }

    @Override
    public int getTypeSensOrientation() {
        return model.getTypeSensOrientation();
    }

    @Override
    public int getTypePlanControle() {
        return model.getTypePlanControle();
    }

    @Override
    public IModelUS.ETypePlanControle getETypePlanControle() {
        return model.getETypePlanControle();
    }

    @Override
    public int getNbPointsFocalisationDiffPoints() {
        return model.getNbPointsFocalisationDiffPoints();
    }

    @Override
    public double[] getPointsFocalisationDiffPoints() {
        return model.getPointsFocalisationDiffPoints();
    }

    @Override
    public int getTypeEmission() {
        return model.getTypeEmission();
    }

    @Override
    public int getNbElementsTraducteur() {
        return model.getNbElementsTraducteur();
    }

    @Override
    public PositionTraducteur getPositionTraducteur() {
        return model.getPositionTraducteur();
    }

    @Override
    public double getFrequenceCentrale() {
        return model.getFrequenceCentrale();
    }

    @Override
    public Signal getReferenceSignal() {
        return model.getReferenceSignal();
    }

    @Override
    public boolean isDecoupageLineaire() {
        return model.isDecoupageLineaire();
    }

    @Override
    public int getNbRafales() {
        return model.getNbRafales();
    }

    /**
     * Overload with a burst index; it forwards to the delegate's one-argument getNbSequences, not
     * to the no-argument form above, so the two can be overridden independently.
     */
    @Override
    public int getNbSequences(int indexRafale) throws InterruptedException {
        return model.getNbSequences(indexRafale);
    }

    /**
     * The two-argument getNbTirsE forwards to the delegate's two-argument form, distinct from
     * getNbTirsE(int) earlier; argument order, scan index then burst index, is preserved exactly.
     */
    @Override
    public int getNbTirsE(int indexBalayage, int indexRafale) throws InterruptedException {
        return model.getNbTirsE(indexBalayage, indexRafale);
    }

    @Override
    public int getNbTirsR(int indexBalayage, int indexRafale, int indexTirE) throws InterruptedException {
        return model.getNbTirsR(indexBalayage, indexRafale, indexTirE);
    }

    @Override
    public int[] getListVoiesEmissions(int indexBalayage, int indexRafale) {
        return model.getListVoiesEmissions(indexBalayage, indexRafale);
    }

    @Override
    public int[] getListVoiesReceptions(int indexBalayage, int indexRafale) {
        return model.getListVoiesReceptions(indexBalayage, indexRafale);
    }

    @Override
    public boolean isConfigurationDDF() {
        return model.isConfigurationDDF();
    }

    @Override
    public boolean isConfigurationBalayageSimple() {
        return model.isConfigurationBalayageSimple();
    }

    @Override
    public int getOuvertureBalayageSimple() {
        return model.getOuvertureBalayageSimple();
    }

    @Override
    public float getPasBalayageSimple() {
        return model.getPasBalayageSimple();
    }

    @Override
    public float[] getListRetardsEmission(int indexBalayage, int indexRafale, int indexTirE) {
        return model.getListRetardsEmission(indexBalayage, indexRafale, indexTirE);
    }

    @Override
    public float[] getListRetardsReception(int indexBalayage, int indexRafale, int indexTirE, int indexTirR) {
        return model.getListRetardsReception(indexBalayage, indexRafale, indexTirE, indexTirR);
    }

    @Override
    public float[] getListAmplitudesReception(int indexBalayage, int indexRafale, int indexTirE, int indexTirR) {
        return model.getListAmplitudesReception(indexBalayage, indexRafale, indexTirE, indexTirR);
    }

    @Override
    public float[] getListRetardsReceptionAcquisition(int indexBalayage, int indexRafale, int indexTirE, int indexTirR) throws InterruptedException {
        return model.getListRetardsReceptionAcquisition(indexBalayage, indexRafale, indexTirE, indexTirR);
    }

    @Override
    public int getNbGroupesTirs() {
        return model.getNbGroupesTirs();
    }

    /**
     * Has no return value, so any result the delegate derives stays inside the delegate; callers
     * must read it back through the delegate's other getters, which this wrapper also forwards.
     */
    @Override
    public void recherchePointsExtremes(String materialName, double[] direction) throws InterruptedException {
        model.recherchePointsExtremes(materialName, direction);
    }

    @Override
    public void saveTrajets(File file) {
        model.saveTrajets(file);
    }

    /**
     * This four-index overload and the no-argument getParametresDDF returning an array forward to
     * separate delegate methods, so overriding one leaves the other untouched.
     */
    @Override
    public ParametresDDF getParametresDDF(int indexSequence, int indexBalayage, int indexVoie, int indexEmission) throws InterruptedException {
        return model.getParametresDDF(indexSequence, indexBalayage, indexVoie, indexEmission);
    }

    @Override
    public boolean isTOFDModel() {
        return model.isTOFDModel();
    }

    @Override
    public double getOffsetHysteresis(int channel) {
        return model.getOffsetHysteresis(channel);
    }

    @Override
    public double getCurrentHysteresisOffset() {
        return model.getCurrentHysteresisOffset();
    }

    @Override
    public boolean isHysteresisAvailable() {
        return model.isHysteresisAvailable();
    }

    /**
     * The hysteresis value goes straight to the shared delegate, so getCurrentHysteresisOffset on
     * this or any other wrapper of the same model returns whatever the delegate now reports.
     */
    @Override
    public void setOffsetHysteresis(double hysteresis) {
        model.setOffsetHysteresis(hysteresis);
    }

    /**
     * Like setOffsetHysteresis, this acts on the shared delegate rather than on the wrapper, so
     * its effect is seen by every holder of that model.
     */
    @Override
    public void cancelOffsetHysteresis() {
        model.cancelOffsetHysteresis();
    }

    /**
     * The destination file is passed as given; creating, overwriting or failing on it is up to the
     * delegate, and nothing is caught here.
     */
    @Override
    public void exportLoisRetards(File destinationFile) {
        model.exportLoisRetards(destinationFile);
    }

    @Override
    public void exportTrajets(File destinationFile) {
        model.exportTrajets(destinationFile);
    }

    @Override
    public ITrajetUSAccessor buildTrajetUSAccessor(int channel) throws InterruptedException {
        return model.buildTrajetUSAccessor(channel);
    }

    @Override
    public boolean isModeleUnisequentielUniforme() throws InterruptedException {
        return model.isModeleUnisequentielUniforme();
    }

    /**
     * Saving goes through the delegate, so a subclass that overrides getters does not change what
     * is written unless it also overrides this method.
     */
    @Override
    public void saveTo(File filename) {
        model.saveTo(filename);
    }

    @Override
    public IPieceGeometryAccessor getPieceGeometryAccessor() {
        return model.getPieceGeometryAccessor();
    }

    @Override
    public double getPeriodeEchantillonageSignalRef() {
        return model.getPeriodeEchantillonageSignalRef();
    }

    @Override
    public double[] getCartesianControlOffsets() {
        return model.getCartesianControlOffsets();
    }

    @Override
    public double[] getCylindricalControlOffsets() {
        return model.getCylindricalControlOffsets();
    }

    @Override
    public MotionTrajectory getMotionTrajectory() {
        return model.getMotionTrajectory();
    }

    @Override
    public boolean isNozzle() {
        return model.isNozzle();
    }

    @Override
    public boolean isBrasSinus() {
        return model.isBrasSinus();
    }

    /**
     * The first axis, second axis and skew extractors are three separate forwards; each returns
     * the delegate's extractor object as is.
     */
    @Override
    public IPositionExtractor getFirstAxisPositionExtractor() {
        return model.getFirstAxisPositionExtractor();
    }

    @Override
    public IPositionExtractor getSecondAxisPositionExtractor() {
        return model.getSecondAxisPositionExtractor();
    }

    @Override
    public IPositionExtractor getSkewPositionExtractor() {
        return model.getSkewPositionExtractor();
    }

    @Override
    public TransducerReference getTransducerReference() {
        return model.getTransducerReference();
    }

    @Override
    public Reglages getReglagesUS() {
        return model.getReglagesUS();
    }

    @Override
    public Codeur getCodeur() {
        return model.getCodeur();
    }

    @Override
    public boolean isSynchronizedGate(int gateIndex) {
        return model.isSynchronizedGate(gateIndex);
    }

    @Override
    public boolean hasFMC() {
        return model.hasFMC();
    }

    @Override
    public double getPulseTension() {
        return model.getPulseTension();
    }

    @Override
    public double getPulseWidth() {
        return model.getPulseWidth();
    }

    @Override
    public EnumMoyennage getMoyennage() {
        return model.getMoyennage();
    }

    /**
     * The returned sets come straight from the delegate, with no copy or unmodifiable view added
     * here.
     */
    @Override
    public Set<Integer> getEmissionChannels() {
        return model.getEmissionChannels();
    }

    @Override
    public Set<Integer> getReceptionChannels() {
        return model.getReceptionChannels();
    }

    @Override
    public EnumReflexionDisplay getReflexionDisplay() {
        return model.getReflexionDisplay();
    }

    @Override
    public int getSkipCount() {
        return model.getSkipCount();
    }

    @Override
    public EnumConnector getConnector() {
        return model.getConnector();
    }

    @Override
    public boolean isCylindreLongi() {
        return model.isCylindreLongi();
    }

    @Override
    public double getRadius() {
        return model.getRadius();
    }

    @Override
    public boolean isPWI() {
        return model.isPWI();
    }

    @Override
    public boolean hasDelayLaws() {
        return model.hasDelayLaws();
    }

    @Override
    public boolean isL0() {
        return model.isL0();
    }

    @Override
    public double[] getBeamBalancingGains() {
        return model.getBeamBalancingGains();
    }

    @Override
    public boolean isAnaFirst() {
        return model.isAnaFirst();
    }

    @Override
    public boolean isImportLaws() {
        return model.isImportLaws();
    }

    @Override
    public boolean isAutoFir() {
        return model.isAutoFir();
    }

    @Override
    public boolean isLinearBalayage() {
        return model.isLinearBalayage();
    }

    @Override
    public boolean isSectorialBalayage() {
        return model.isSectorialBalayage();
    }

    @Override
    public Patchwork getPatchwork() {
        return model.getPatchwork();
    }

    /**
     * Last forward; like every method above it, it adds no behaviour, so a subclass is the only
     * place to change this answer without changing the wrapped model.
     */
    @Override
    public boolean isPCI() {
        return model.isPCI();
    }

}
