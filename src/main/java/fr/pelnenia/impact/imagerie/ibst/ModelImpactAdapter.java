/*
 * Wraps another IImmutableModelImpact and forwards each method it declares to the same-named
 * method of that model, passing the arguments in the same order and returning the result
 * unchanged. Nothing is cached, copied, validated or caught, so checked and runtime exceptions
 * from the wrapped model reach the caller as they are. The only state is the wrapped model
 * reference, fixed at construction. Calls with side effects, such as releaseResources,
 * initDeplacement, the hysteresis setters and the save and export methods, act on that shared
 * model. Any call order the model needs applies unchanged through the adapter.
 */
package fr.pelnenia.impact.imagerie.ibst;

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

/**
 * Declared abstract, so it is used only through subclasses that override selected answers and
 * inherit the forwarding for the rest. An override changes only what this object returns: the
 * wrapped model still calls its own implementations internally, so values it derives from an
 * overridden one are unaffected. Being abstract, it also compiles if an interface method has no
 * forwarding body here, but each concrete subclass must then supply that method.
 */
public abstract class ModelImpactAdapter implements IImmutableModelImpact {

    /**
     * Target of every delegation. It is public and final, so it cannot be replaced after
     * construction and outside code can reach the unwrapped model directly, bypassing any subclass
     * override.
     */
    public final IImmutableModelImpact model;

    /**
     * Stores the argument without a null check, so a null model fails only later, with a
     * NullPointerException on the first forwarded call. The argument may itself be an adapter;
     * stacked adapters forward layer by layer down to the innermost model.
     */
    public ModelImpactAdapter(IImmutableModelImpact model) {
        this.model = model;
    }

    /**
     * Returns the model's own object; the adapter adds no copy, so any state held in it is shared
     * with the wrapped model and its other users.
     */
    public ChampSonsEx getChampsonsEx() {
        return model.getChampsonsEx();
    }

    public IChampSonsModelContext getCSModelContext() {
        return model.getCSModelContext();
    }

    @Override
    public IMediatorModelData getMediatorModelData() {
        return model.getMediatorModelData();
    }

    /**
     * Frees the wrapped model's resources, not a private copy. Every other holder of the same
     * model sees it in its released state afterwards, and the adapter has nothing of its own left
     * to free.
     */
    public void releaseResources() {
        model.releaseResources();
    }

    public IModelExtensionProvider getModelExtensionProvider() {
        return model.getModelExtensionProvider();
    }

    public double getAmplitudeMinValue() {
        return model.getAmplitudeMinValue();
    }

    public double getAmplitudeMaxValue() {
        return model.getAmplitudeMaxValue();
    }

    public double getAmplitudeRefValue() {
        return model.getAmplitudeRefValue();
    }

    /**
     * Form without an output array. It is a separate delegation from the six-argument overload
     * below, so a subclass that overrides one trajectory form must also override the other to keep
     * the two consistent.
     */
    public double[] getTrajet3D(int numVoieEmission, int numVoieReception, int numSequence, int numTirE, int numTirR)
            throws InterruptedException {
        return model.getTrajet3D(numVoieEmission, numVoieReception, numSequence, numTirE, numTirR);
    }

    /**
     * The caller's trajet array is handed to the model as the same reference. Whether it is filled
     * or replaced is up to the model, and the array returned is whatever the model returns.
     */
    public double[] getTrajet3D(int numVoieEmission, int numVoieReception, int numSequence, int numTirE, int numTirR,
                                double[] trajet) throws InterruptedException {
        return model.getTrajet3D(numVoieEmission, numVoieReception, numSequence, numTirE, numTirR, trajet);
    }

    /**
     * Takes the same index order as getTrajet3D (numVoieEmission, numVoieReception, numSequence,
     * numTirE, numTirR, trajet). The adapter performs no coordinate change of its own; any
     * difference between the two results comes from the model.
     */
    public double[] getTrajet3DRepereControle(int numVoieEmission, int numVoieReception, int numSequence, int numTirE,
                                              int numTirR, double[] trajet) throws InterruptedException {
        return model.getTrajet3DRepereControle(numVoieEmission, numVoieReception, numSequence, numTirE, numTirR, trajet);
    }

    public int getNumeroSegmentDansPiece() throws InterruptedException {
        return model.getNumeroSegmentDansPiece();
    }

    public boolean isNumeroSegmentDansPieceOK() throws InterruptedException {
        return model.isNumeroSegmentDansPieceOK();
    }

    /**
     * The timing, speed values and ICodersModel reference go to the wrapped model, so any setup
     * this stores lives there. Later calls made through the adapter or directly on the model both
     * see it.
     */
    public void initDeplacement(float tempsDebutTir, int axeSkew, float dt, int vitesseM1 , int vitesseM2,
                                int vitesseM3, ICodersModel codersModel) {
        model.initDeplacement(tempsDebutTir, axeSkew, dt, vitesseM1, vitesseM2, vitesseM3, codersModel);
    }

    public int getChoixTrajIncBal() throws InterruptedException {
        return model.getChoixTrajIncBal();
    }

    public int getChoixSautLigne() throws InterruptedException {
        return model.getChoixSautLigne();
    }

    public int getNbLignes() {
        return model.getNbLignes();
    }

    /**
     * numFTPPlan is not range-checked here; what an out-of-range plan index yields is decided by
     * the model.
     */
    public int getNbBalayages(int numFTPPlan) {
        return model.getNbBalayages(numFTPPlan);
    }

    /**
     * The no-argument and single-argument getNbSequences overloads are independent delegations,
     * and in the overload further down the int parameter is numTir.
     */
    public int getNbSequences() throws InterruptedException {
        return model.getNbSequences();
    }

    public double getPasBalayage() throws InterruptedException {
        return model.getPasBalayage();
    }

    public double getPasIncrement() throws InterruptedException {
        return model.getPasIncrement();
    }

    /**
     * Both indices are forwarded without bounds checks, leaving the handling of out-of-range
     * numPlanBalayage or numBalayage values to the model.
     */
    public double getBalayage(int numPlanBalayage, int numBalayage) throws InterruptedException {
        return model.getBalayage(numPlanBalayage, numBalayage);
    }

    public double getIncrement(int numIncrement) throws InterruptedException {
        return model.getIncrement(numIncrement);
    }

    public ICodersModel getCodersModel() {
        return model.getCodersModel();
    }

    /**
     * The first int means different things in the two getNbTirsE overloads: here it is
     * numSequence, while in the two-argument form it is numTir, followed by numRafale. The same
     * split applies to getNbTirsR.
     */
    public int getNbTirsE(int numSequence) throws InterruptedException {
        return model.getNbTirsE(numSequence);
    }

    public int getNbTirsR(int numSequence, int numTirE) throws InterruptedException {
        return model.getNbTirsR(numSequence, numTirE);
    }

    public int getNbVoies(int numSequence) throws InterruptedException {
        return model.getNbVoies(numSequence);
    }

    public boolean hasAngle() {
        return model.hasAngle();
    }

    /**
     * Unlike the sequence counters above, hasAngle and getAngle declare no InterruptedException,
     * so callers need no interruption handling for them.
     */
    public double getAngle(int numSequence) {
        return model.getAngle(numSequence);
    }

    /**
     * The trajet array goes in by reference and the 2D profile comes back as the model returns it.
     * getProfilDefauts2D below treats its trajets argument the same way.
     */
    public double[][] getProfilPiece2D(double[] trajet) throws InterruptedException {
        return model.getProfilPiece2D(trajet);
    }

    public double[][] getProfilDefauts2D(double[] trajets) throws InterruptedException {
        return model.getProfilDefauts2D(trajets);
    }

    public double[] getDecalagePseudoTrad(int numSequence) throws InterruptedException {
        return model.getDecalagePseudoTrad(numSequence);
    }

    public double[] getDecalageVoie(int numVoie, int numSequence) throws InterruptedException {
        return model.getDecalageVoie(numVoie, numSequence);
    }

    public boolean isValid() {
        return model.isValid();
    }

    public boolean isMultiElem() {
        return model.isMultiElem();
    }

    public boolean hasTrajets() throws InterruptedException {
        return model.hasTrajets();
    }

    public int getTypeOndes() throws InterruptedException {
        return model.getTypeOndes();
    }

    /**
     * Emission and reception delays are two separate delegations over the same five-index tuple. A
     * subclass overriding only one would pair its own emission value with the model's reception
     * value.
     */
    public double getRetardEmission(int numVoieEmission, int numVoieReception, int numSequence, int numTirE,
                                    int numTirR) throws InterruptedException {
        return model.getRetardEmission(numVoieEmission, numVoieReception, numSequence, numTirE, numTirR);
    }

    public double getRetardReception(int numVoieEmission, int numVoieReception, int numSequence, int numTirE,
                                     int numTirR) throws InterruptedException {
        return model.getRetardReception(numVoieEmission, numVoieReception, numSequence, numTirE, numTirR);
    }

    public double[] getRepereControleCapteur(int numSequence, int numTirE) throws InterruptedException {
        return model.getRepereControleCapteur(numSequence, numTirE);
    }

    public double[] getRepereControlePseudoCapteur(int numSequence, int numTirE, int numTirR)
            throws InterruptedException {
        return model.getRepereControlePseudoCapteur(numSequence, numTirE, numTirR);
    }

    public int getOrientationPlanReconstruction() {
        return model.getOrientationPlanReconstruction();
    }

    public EUnit getBalayageUnite() throws InterruptedException {
        return model.getBalayageUnite();
    }

    public EUnit getIncrementUnite() throws InterruptedException {
        return model.getIncrementUnite();
    }

    /**
     * The ZonePanel is passed on exactly as the model returns it; the adapter does not clone it
     * again.
     */
    public ZonePanel getZonePanelClone() {
        return model.getZonePanelClone();
    }

    /**
     * zp is neither read nor altered by the adapter; the Repere3D returned is the model's result.
     */
    public Repere3D positionZonePanel(ZonePanel zp) {
        return model.positionZonePanel(zp);
    }

    public double getLongueurOndeDansCouplant() throws InterruptedException {
        return model.getLongueurOndeDansCouplant();
    }

    public HtmlTreeNode getHtmlTreeNode() {
        return model.getHtmlTreeNode();
    }

    /**
     * The File comes from the model; the adapter creates and deletes no file itself.
     */
    public File formatHtmlInfo() {
        return model.formatHtmlInfo();
    }

    public boolean isInstrumented() throws InterruptedException {
        return model.isInstrumented();
    }

    /**
     * tr and idxElem are long values and pt a DA_Point; all three reach the model unchanged, and
     * the returned point is the model's result.
     */
    public DA_Point transformCapteurVersPiece(long tr, long idxElem, DA_Point pt) throws InterruptedException {
        return model.transformCapteurVersPiece(tr, idxElem, pt);
    }

    public EspaceRepresentation getEspaceRepresentation(double distanceDebutTir, double distanceFinTir, int numSequence)
            throws InterruptedException {
        return model.getEspaceRepresentation(distanceDebutTir, distanceFinTir, numSequence);
    }

    public Materiau getMateriau() {
        return model.getMateriau();
    }

    public double getVitesseSabotOndeL() {
        return model.getVitesseSabotOndeL();
    }

    public double getVitessePieceOndeL() {
        return model.getVitessePieceOndeL();
    }

    public double getVitessePieceOndeT() {
        return model.getVitessePieceOndeT();
    }

    public String getNomMateriauPiece() {
        return model.getNomMateriauPiece();
    }

    public int getTypeSensOrientation() {
        return model.getTypeSensOrientation();
    }

    public int getTypePlanControle() {
        return model.getTypePlanControle();
    }

    public IModelUS.ETypePlanControle getETypePlanControle() {
        return model.getETypePlanControle();
    }

    public int getNbPointsFocalisationDiffPoints() {
        return model.getNbPointsFocalisationDiffPoints();
    }

    public double[] getPointsFocalisationDiffPoints() {
        return model.getPointsFocalisationDiffPoints();
    }

    public int getTypeEmission() {
        return model.getTypeEmission();
    }

    public int getNbElementsTraducteur() {
        return model.getNbElementsTraducteur();
    }

    public PositionTraducteur getPositionTraducteur() {
        return model.getPositionTraducteur();
    }

    public double getFrequenceCentrale() {
        return model.getFrequenceCentrale();
    }

    public Signal getReferenceSignal() {
        return model.getReferenceSignal();
    }

    public boolean isDecoupageLineaire() {
        return model.isDecoupageLineaire();
    }

    public int getNbRafales() {
        return model.getNbRafales();
    }

    /**
     * The int here is numTir, unlike the index-free overload above. Overriding one overload does
     * not affect the other.
     */
    public int getNbSequences(int numTir) throws InterruptedException {
        return model.getNbSequences(numTir);
    }

    public int getNbTirsE(int numTir, int numRafale) throws InterruptedException {
        return model.getNbTirsE(numTir, numRafale);
    }

    /**
     * Argument order is numTir, numRafale, numSequence. This differs from the two-argument
     * getNbTirsR above, whose first int is numSequence.
     */
    public int getNbTirsR(int numTir, int numRafale, int numSequence) throws InterruptedException {
        return model.getNbTirsR(numTir, numRafale, numSequence);
    }

    /**
     * Returns the model's int arrays by reference. The adapter does not copy them, so writing into
     * a returned array writes into whatever the model handed out.
     */
    public int[] getListVoiesEmissions(int numRafale, int numSequence) {
        return model.getListVoiesEmissions(numRafale, numSequence);
    }

    public int[] getListVoiesReceptions(int numRafale, int numSequence) {
        return model.getListVoiesReceptions(numRafale, numSequence);
    }

    public boolean isConfigurationDDF() {
        return model.isConfigurationDDF();
    }

    public boolean isConfigurationBalayageSimple() {
        return model.isConfigurationBalayageSimple();
    }

    public int getOuvertureBalayageSimple() {
        return model.getOuvertureBalayageSimple();
    }

    public float getPasBalayageSimple() {
        return model.getPasBalayageSimple();
    }

    /**
     * Each list accessor from here down to the acquisition variant keeps the order numRafale,
     * numSequence, tirE and, where present, tirR, and returns the model's float array without a
     * copy.
     */
    public float[] getListRetardsEmission(int numRafale, int numSequence, int tirE) {
        return model.getListRetardsEmission(numRafale, numSequence, tirE);
    }

    public float[] getListRetardsReception(int numRafale, int numSequence, int tirE, int tirR) {
        return model.getListRetardsReception(numRafale, numSequence,tirE, tirR);
    }

    public float[] getListAmplitudesReception(int numRafale, int numSequence, int tirE, int tirR) {
        return model.getListAmplitudesReception(numRafale, numSequence,tirE, tirR);
    }

    /**
     * This is the only list accessor in the group that declares InterruptedException, so callers
     * of it, unlike its siblings, must handle interruption.
     */
    public float[] getListRetardsReceptionAcquisition(int numRafale, int numSequence, int tirE, int tirR) throws InterruptedException {
        return model.getListRetardsReceptionAcquisition(numRafale, numSequence,tirE, tirR);
    }

    public int getNbGroupesTirs() {
        return model.getNbGroupesTirs();
    }

    /**
     * Returns nothing. path and rect are forwarded as given, so any result reaches the caller only
     * through the rect array or the model's state, as the model decides.
     */
    public void recherchePointsExtremes(String path, double[] rect) throws InterruptedException {
        model.recherchePointsExtremes(path, rect);
    }

    /**
     * File output is done by the model. The adapter catches nothing, and no checked exception is
     * declared, so failures surface only as the model reports them.
     */
    public void saveTrajets(File file) {
        model.saveTrajets(file);
    }

    /**
     * Indexed lookup of one ParametresDDF. The no-argument overload further down returns the
     * model's whole array and is forwarded separately.
     */
    @Override
    public ParametresDDF getParametresDDF(int numSequence, int numDDF, int numRafale, int numTirE) throws InterruptedException {
        return model.getParametresDDF(numSequence, numDDF, numRafale, numTirE);
    }

    @Override
    public boolean isTOFDModel() {
        return model.isTOFDModel();
    }

    @Override
    public double getOffsetHysteresis(int idxVoieEmission) {
        return model.getOffsetHysteresis(idxVoieEmission);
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
     * The offset is set on the wrapped model, so getCurrentHysteresisOffset through the adapter or
     * on the model itself reflects it. cancelOffsetHysteresis below likewise acts there.
     */
    @Override
    public void setOffsetHysteresis(double offset) {
        model.setOffsetHysteresis(offset);
    }

    @Override
    public void cancelOffsetHysteresis() {
        model.cancelOffsetHysteresis();
    }

    /**
     * Exports of delay laws and trajectories are written by the model to the given file; the
     * adapter does not open, check or close it.
     */
    @Override
    public void exportLoisRetards(File file) {
        model.exportLoisRetards(file);
    }

    @Override
    public void exportTrajets(File file) {
        model.exportTrajets(file);
    }

    @Override
    public ITrajetUSAccessor buildTrajetUSAccessor(int numSequence) throws InterruptedException {
        return model.buildTrajetUSAccessor(numSequence);
    }

    @Override
    public boolean isModeleUnisequentielUniforme() throws InterruptedException {
        return model.isModeleUnisequentielUniforme();
    }

    /**
     * Saves the wrapped model's state. Overridden answers exist only in the subclass, so they are
     * not what the model writes.
     */
    @Override
    public void saveTo(File file) {
        model.saveTo(file);
    }

    @Override
    public IPieceGeometryAccessor getPieceGeometryAccessor() {
        return model.getPieceGeometryAccessor();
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
    public int getDigitDepth() {
        return model.getDigitDepth();
    }

    @Override
    public double getDigitDelay() {
        return model.getDigitDelay();
    }

    /**
     * Returns the model's node instance unwrapped. A subclass overriding getDigitDelay therefore
     * leaves this node reporting the model's value; the same holds for getRangeNode.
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
    public double getSamplingPeriod() {
        return model.getSamplingPeriod();
    }

    @Override
    public boolean isFTP() {
        return model.isFTP();
    }

    /**
     * The ByteBuffer is the one the model returns, with no duplicate or copy made here. Any
     * position or limit changes the caller makes apply to that buffer.
     */
    @Override
    public ByteBuffer getFTPTofByteBuffer() {
        return model.getFTPTofByteBuffer();
    }

    @Override
    public EnumRebond getFTPTypeRebond() {
        return model.getFTPTypeRebond();
    }

    @Override
    public int getNbTirs() {
        return model.getNbTirs();
    }

    @Override
    public double[] getCoeffAmplificationEquilibrage() {
        return model.getCoeffAmplificationEquilibrage();
    }

    /**
     * The erMode value is forwarded as is; which Transducer corresponds to which mode is decided
     * by the model.
     */
    @Override
    public Transducer getTransducer(EnumModeER erMode) {
        return model.getTransducer(erMode);
    }

    @Override
    public double getDtEchHR() {
        return model.getDtEchHR();
    }

    /**
     * Eight RayPath3D accessors follow, in index-only and (numSequence, eLawIdx) forms, each with
     * Direct and Synchronized variants. Each one calls its exact same-named overload, so
     * overriding one leaves the other seven reading from the model.
     */
    @Override
    public RayPath3D getRayPath3D(int index) {
        return model.getRayPath3D(index);
    }

    @Override
    public RayPath3D getRayPath3D(int numSequence, int eLawIdx) {
        return model.getRayPath3D(numSequence, eLawIdx);
    }

    @Override
    public RayPath3D getRayPath3DDirect(int index) {
        return model.getRayPath3DDirect(index);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3D(int index) {
        return model.getSynchronizedRayPath3D(index);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3DDirect(int index) {
        return model.getSynchronizedRayPath3DDirect(index);
    }

    @Override
    public RayPath3D getRayPath3DDirect(int numSequence, int eLawIdx) {
        return model.getRayPath3DDirect(numSequence, eLawIdx);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3DDirect(int numSequence, int eLawIdx) {
        return model.getSynchronizedRayPath3DDirect(numSequence, eLawIdx);
    }

    @Override
    public RayPath3D getSynchronizedRayPath3D(int numSequence, int eLawIdx) {
        return model.getSynchronizedRayPath3D(numSequence, eLawIdx);
    }

    @Override
    public boolean isIIREnabled() {
        return model.isIIREnabled();
    }

    @Override
    public double getSkew(int indexSkew) {
        return model.getSkew(indexSkew);
    }

    @Override
    public int getNumPlan(double position) {
        return model.getNumPlan(position);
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
    public int getAperturePrepVerif() {
        return model.getAperturePrepVerif();
    }

    @Override
    public double getPeriodeEchantillonageSignalRef() {
        return model.getPeriodeEchantillonageSignalRef();
    }

    /**
     * Emission and reception channel mappings are separate delegations. The index is not checked
     * here, and the mapping is entirely the model's.
     */
    @Override
    public int getChannelMappingEmission(int index) {
        return model.getChannelMappingEmission(index);
    }

    @Override
    public int getChannelMappingReception(int index) {
        return model.getChannelMappingReception(index);
    }

    /**
     * The index is forwarded unchanged. getRefractionAngle below takes an index of the same kind,
     * but the adapter does not link the two results.
     */
    @Override
    public double getVelocityInPiece(int index) {
        return model.getVelocityInPiece(index);
    }

    @Override
    public double getRefractionAngle(int index) {
        return model.getRefractionAngle(index);
    }

    @Override
    public int getTypeOndeAScanMm() {
        return model.getTypeOndeAScanMm();
    }

    @Override
    public double getCouplantVelocity() {
        return model.getCouplantVelocity();
    }

    @Override
    public boolean isCarto() {
        return model.isCarto();
    }

    /**
     * The first and second axis accessors, extractors, starts and offsets are each forwarded on
     * their own. A subclass that swaps or remaps axes must override every matching member to keep
     * start, offset and extractor consistent per axis.
     */
    @Override
    public IAxisPositionAccessor getFirstAxisPositionAccessor() {
        return model.getFirstAxisPositionAccessor();
    }

    @Override
    public IAxisPositionAccessor getSecondAxisPositionAccessor() {
        return model.getSecondAxisPositionAccessor();
    }

    @Override
    public IPositionExtractor getFirstAxisPositionExtractor() {
        return model.getFirstAxisPositionExtractor();
    }

    @Override
    public IPositionExtractor getSecondAxisPositionExtractor() {
        return model.getSecondAxisPositionExtractor();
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
    public IPositionExtractor getSkewPositionExtractor() {
        return model.getSkewPositionExtractor();
    }

    @Override
    public TransducerReference getTransducerReference() {
        return model.getTransducerReference();
    }

    /**
     * Cartesian and cylindrical offset arrays are returned by reference from the model, with no
     * copy and no conversion between the two.
     */
    @Override
    public double[] getCartesianControlOffsets() {
        return model.getCartesianControlOffsets();
    }

    @Override
    public double[] getCylindricalControlOffsets() {
        return model.getCylindricalControlOffsets();
    }

    @Override
    public int getNbTirs(int numSequence) throws InterruptedException {
        return model.getNbTirs(numSequence);
    }

    @Override
    public boolean isTRL() {
        return model.isTRL();
    }

    @Override
    public boolean isNozzle() {
        return model.isNozzle();
    }

    @Override
    public Gain getGain() {
        return model.getGain();
    }

    @Override
    public double getGainNumATFMProfil() {
        return model.getGainNumATFMProfil();
    }

    /**
     * The gate list and getGateForId are independent delegations. Overriding getGates does not
     * change what getGateForId or isSynchronizedGate report, since both still query the model.
     */
    @Override
    public Iterable<Gate> getGates() {
        return model.getGates();
    }

    @Override
    public IGate getGateForId(int gateId) {
        return model.getGateForId(gateId);
    }

    @Override
    public double getPRF() {
        return model.getPRF();
    }

    @Override
    public boolean isSaturationDetectionEnabled() {
        return model.isSaturationDetectionEnabled();
    }

    @Override
    public boolean isTFMStorageEnabled() {
        return model.isTFMStorageEnabled();
    }

    /**
     * Returns the model's whole ParametresDDF array by reference; entries changed by a caller are
     * not copies.
     */
    @Override
    public ParametresDDF[] getParametresDDF() {
        return model.getParametresDDF();
    }

    @Override
    public boolean isATFM() {
        return model.isATFM();
    }

    @Override
    public ATFM getATFM() {
        return model.getATFM();
    }

    @Override
    public LayoutAcquisition getAcquisitionLayout() {
        return model.getAcquisitionLayout();
    }

    /**
     * The scanTypes varargs array is passed to the model as the same array, including when it is
     * empty. The meaning of an empty list is left to the model.
     */
    @Override
    public boolean isUsedForScan(int numSequence, int emetteurIdx, EnumScanType... scanTypes) {
        return model.isUsedForScan(numSequence, emetteurIdx, scanTypes);
    }

    @Override
    public boolean isAcquisitionAutoStopped() {
        return model.isAcquisitionAutoStopped();
    }

    @Override
    public double[][] getDacCurves() {
        return model.getDacCurves();
    }

    @Override
    public CalibrationBart getCalibrationBart() {
        return model.getCalibrationBart();
    }

    @Override
    public boolean isEnvelopMode() {
        return model.isEnvelopMode();
    }

    @Override
    public MotionTrajectory getMotionTrajectory() {
        return model.getMotionTrajectory();
    }

    @Override
    public boolean isTofERIdentical() {
        return model.isTofERIdentical();
    }

    @Override
    public boolean isBrasSinus() {
        return model.isBrasSinus();
    }

    /**
     * getShotCount and getSequenceCount are forwarded independently of getNbTirs and
     * getNbSequences; the adapter does not relate or reconcile them.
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
    public boolean isTwoAxes() {
        return model.isTwoAxes();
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
    public boolean isSynchronizedGate(int gateId) {
        return model.isSynchronizedGate(gateId);
    }

    @Override
    public boolean hasFMC() {
        return model.hasFMC();
    }

    @Override
    public int getTimeslotCount() {
        return model.getTimeslotCount();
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
     * The channel sets are returned as the model provides them, with no defensive copy or
     * unmodifiable wrapper added here.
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
    public boolean isSectorialBalayage() {
        return model.isSectorialBalayage();
    }

    @Override
    public boolean isLinearBalayage() {
        return model.isLinearBalayage();
    }

    /**
     * The Patchwork object is the model's own, so state changed on it is shared with every other
     * user of the model.
     */
    @Override
    public Patchwork getPatchwork() {
        return model.getPatchwork();
    }

    @Override
    public int getSkipCount() {
        return model.getSkipCount();
    }

    @Override
    public boolean isPCI() {
        // Like every method above, it adds no logic of its own and only forwards to the wrapped
        // model.
        return model.isPCI();
    }
}
