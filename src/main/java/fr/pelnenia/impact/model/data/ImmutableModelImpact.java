package fr.pelnenia.impact.model.data;

import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.ceaaccess.ext.IModelExtensionProvider;
import fr.pelnenia.ceaaccess.metamodel.IMediatorModelData;
import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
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
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Read-only view of a model: every reading goes to the model it was built on, nothing can be
 * changed through it.
 */
public class ImmutableModelImpact implements IImmutableModelImpact {

	private final IImmutableModelImpact model;

	public ImmutableModelImpact(IImmutableModelImpact model) {
		this.model = model;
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

	@Override
	public boolean isATFM() {
		return model.isATFM();
	}

	@Override
	public ByteBuffer getFTPTofByteBuffer() {
		return model.getFTPTofByteBuffer();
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
	public int getNbTirs() {
		return model.getNbTirs();
	}

	@Override
	public int getShotCount() {
		return model.getShotCount();
	}

	@Override
	public int getSequenceCount() {
		return model.getSequenceCount();
	}

	@Override
	public double[] getCoeffAmplificationEquilibrage() {
		return model.getCoeffAmplificationEquilibrage();
	}

	@Override
	public Transducer getTransducer(final EnumModeER enumModerER) {
		return model.getTransducer(enumModerER);
	}

	@Override
	public EnumConnector getConnector() {
		return model.getConnector();
	}

	@Override
	public @Deprecated double getDtEchHR() {
		return model.getDtEchHR();
	}

	@Override
	public RayPath3D getRayPath3D(int shotId) {
		return model.getRayPath3D(shotId);
	}

	@Override
	public RayPath3D getRayPath3DDirect(int shotId) {
		return model.getRayPath3DDirect(shotId);
	}

	@Override
	public RayPath3D getSynchronizedRayPath3D(int shotId) {
		return model.getSynchronizedRayPath3D(shotId);
	}

	@Override
	public RayPath3D getSynchronizedRayPath3DDirect(int shotId) {
		return model.getSynchronizedRayPath3DDirect(shotId);
	}

	@Override
	public RayPath3D getRayPath3D(int shotId, int r) {
		return model.getRayPath3D(shotId, r);
	}

	@Override
	public RayPath3D getRayPath3DDirect(int shotId, int stampRef) {
		return model.getRayPath3DDirect(shotId, stampRef);
	}

	@Override
	public RayPath3D getSynchronizedRayPath3D(int shotId, int stampRef) {
		return model.getSynchronizedRayPath3D(shotId, stampRef);
	}

	@Override
	public RayPath3D getSynchronizedRayPath3DDirect(int shotId, int stampRef) {
		return model.getSynchronizedRayPath3DDirect(shotId, stampRef);
	}

	@Override
	public Patchwork getPatchwork() {
		return model.getPatchwork();
	}

	@Override
	public boolean isIIREnabled() {
		return model.isIIREnabled();
	}

	@Override
	public boolean isEnvelopMode() {
		return model.isEnvelopMode();
	}

	@Override
	public boolean isPCI() {
		return model.isPCI();
	}

	@Override
	public double getSkew(int skewId) {
		return model.getSkew(skewId);
	}

	@Override
	public int getNumPlan(double skew) {
		return model.getNumPlan(skew);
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
	public int getAperturePrepVerif() {
		return model.getAperturePrepVerif();
	}

	@Override
	public Materiau getMateriau() {
		return model.getMateriau();
	}

	@Override
	public double getVelocityInPiece(final int shotId) {
		return model.getVelocityInPiece(shotId);
	}

	@Override
	public double getRefractionAngle(final int shotid) {
		return model.getRefractionAngle(shotid);
	}

	@Override
	public int getTypeOndeAScanMm() {
		return model.getTypeOndeAScanMm();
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

	@Override
	public MotionTrajectory getMotionTrajectory() {
		return model.getMotionTrajectory();
	}

	@Override
	public boolean isTRL() {
		return model.isTRL();
	}

	@Override
	public boolean isCarto() {
		return model.isCarto();
	}

	@Override
	public boolean isNozzle() {
		return model.isNozzle();
	}

	@Override
	public boolean isBrasSinus() {
		return model.isBrasSinus();
	}

	@Override
	public boolean isTwoAxes() {
		return model.isTwoAxes();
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
	public Codeur getCodeur() {
		return model.getCodeur();
	}

	@Override
	public Gain getGain() {
		return model.getGain();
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
	public double getGainNumATFMProfil() {
		return model.getGainNumATFMProfil();
	}

	@Override
	public int getTimeslotCount() {
		return model.getTimeslotCount();
	}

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
	public boolean isSaturationDetectionEnabled() {
		return model.isSaturationDetectionEnabled();
	}

	@Override
	public boolean isTFMStorageEnabled() {
		return model.isTFMStorageEnabled();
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
	public LayoutAcquisition getAcquisitionLayout() {
		return model.getAcquisitionLayout();
	}

	@Override
	public boolean isUsedForScan(int shotIndex, int stampRef, EnumScanType... scanTypes) {
		return model.isUsedForScan(shotIndex, stampRef, scanTypes);
	}

	@Override
	public boolean isSynchronizedGate(int gateId) {
		return model.isSynchronizedGate(gateId);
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
	public double getAmplitudeMaxValue() {
		return model.getAmplitudeMaxValue();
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
	public Reglages getReglagesUS() {
		return model.getReglagesUS();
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

	@Override
	public int getChannelMappingEmission(int elem) {
		return model.getChannelMappingEmission(elem);
	}

	@Override
	public Set<Integer> getEmissionChannels() {
		return model.getEmissionChannels();
	}

	@Override
	public int getChannelMappingReception(int elem) {
		return model.getChannelMappingReception(elem);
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

	@Override
	public void cancelOffsetHysteresis() {
		model.cancelOffsetHysteresis();
	}

	@Override
	public void exportLoisRetards(File afileDest) {
		model.exportLoisRetards(afileDest);
	}

	@Override
	public void exportTrajets(File afileDest) {
		model.exportTrajets(afileDest);
	}

	@Override
	public File formatHtmlInfo() {
		return model.formatHtmlInfo();
	}

	@Override
	public double getAngle(int indiceSeq) {
		return model.getAngle(indiceSeq);
	}

	@Override
	public double getBalayage(int indiceSeq, int indiceTir) throws InterruptedException {
		return model.getBalayage(indiceSeq, indiceTir);
	}

	@Override
	public EUnit getBalayageUnite() throws InterruptedException {
		return model.getBalayageUnite();
	}

	@Override
	public ChampSonsEx getChampsonsEx() {
		return model.getChampsonsEx();
	}

	@Override
	public int getChoixSautLigne() throws InterruptedException {
		return model.getChoixSautLigne();
	}

	@Override
	public int getChoixTrajIncBal() throws InterruptedException {
		return model.getChoixTrajIncBal();
	}

	@Override
	public ICodersModel getCodersModel() {
		return model.getCodersModel();
	}

	@Override
	public IChampSonsModelContext getCSModelContext() {
		return model.getCSModelContext();
	}

	@Override
	public double getCurrentHysteresisOffset() {
		return model.getCurrentHysteresisOffset();
	}

	@Override
	public double[] getDecalagePseudoTrad(int indiceSeq) throws InterruptedException {
		return model.getDecalagePseudoTrad(indiceSeq);
	}

	@Override
	public double[] getDecalageVoie(int indiceSeq, int indiceTirR) throws InterruptedException {
		return model.getDecalageVoie(indiceSeq, indiceTirR);
	}

	@Override
	public EspaceRepresentation getEspaceRepresentation(double hautM, double largM, int numNappe) throws InterruptedException {
		return model.getEspaceRepresentation(hautM, largM, numNappe);
	}

	@Override
	public ETypePlanControle getETypePlanControle() {
		return model.getETypePlanControle();
	}

	@Override
	public double getFrequenceCentrale() {
		return model.getFrequenceCentrale();
	}

	@Override
	public HtmlTreeNode getHtmlTreeNode() {
		return model.getHtmlTreeNode();
	}

	@Override
	public double getIncrement(int index) throws InterruptedException {
		return model.getIncrement(index);
	}

	@Override
	public EUnit getIncrementUnite() throws InterruptedException {
		return model.getIncrementUnite();
	}

	@Override
	public float[] getListAmplitudesReception(int numSeq, int numNappe, int numTirE, int numTirR) {
		return model.getListAmplitudesReception(numSeq, numNappe, numTirE, numTirR);
	}

	@Override
	public float[] getListRetardsEmission(int numS, int numBal, int numTirE) {
		return model.getListRetardsEmission(numS, numBal, numTirE);
	}

	@Override
	public float[] getListRetardsReception(int numSeq, int numNappe, int numTirE, int numTirR) {
		return model.getListRetardsReception(numSeq, numNappe, numTirE, numTirR);
	}

	@Override
	public float[] getListRetardsReceptionAcquisition(int numSeq, int numNappe, int numTirE, int numTirR) throws InterruptedException {
		return model.getListRetardsReceptionAcquisition(numSeq, numNappe, numTirE, numTirR);
	}

	@Override
	public int[] getListVoiesEmissions(int numSeq, int numNappe) {
		return model.getListVoiesEmissions(numSeq, numNappe);
	}

	@Override
	public int[] getListVoiesReceptions(int numSeq, int numNappe) {
		return model.getListVoiesReceptions(numSeq, numNappe);
	}

	@Override
	public double getLongueurOndeDansCouplant() throws InterruptedException {
		return model.getLongueurOndeDansCouplant();
	}

	@Override
	public IMediatorModelData getMediatorModelData() {
		return model.getMediatorModelData();
	}

	@Override
	public IModelExtensionProvider getModelExtensionProvider() {
		return model.getModelExtensionProvider();
	}

	@Override
	public int getNbBalayages(int indiceSeq) {
		return model.getNbBalayages(indiceSeq);
	}

	@Override
	public int getNbElementsTraducteur() {
		return model.getNbElementsTraducteur();
	}

	@Override
	public int getNbGroupesTirs() {
		return model.getNbGroupesTirs();
	}

	@Override
	public int getNbLignes() {
		return model.getNbLignes();
	}

	@Override
	public int getNbPointsFocalisationDiffPoints() {
		return model.getNbPointsFocalisationDiffPoints();
	}

	@Override
	public int getNbRafales() {
		return model.getNbRafales();
	}

	@Override
	public int getNbSequences() throws InterruptedException {
		return model.getNbSequences();
	}

	@Override
	public int getNbSequences(int indSeq) throws InterruptedException {
		return model.getNbSequences(indSeq);
	}

	@Override
	public int getNbTirs(int numNappe) throws InterruptedException {
		return model.getNbTirs(numNappe);
	}

	@Override
	public int getNbTirsE(int numSeq) throws InterruptedException {
		return model.getNbTirsE(numSeq);
	}

	@Override
	public int getNbTirsE(int numNappe, int numBalE) throws InterruptedException {
		return model.getNbTirsE(numNappe, numBalE);
	}

	@Override
	public int getNbTirsR(int numNappe, int numBalE) throws InterruptedException {
		return model.getNbTirsR(numNappe, numBalE);
	}

	@Override
	public int getNbTirsR(int numS, int numBal, int numTirR) throws InterruptedException {
		return model.getNbTirsR(numS, numBal, numTirR);
	}

	@Override
	public int getNbVoies(int numSeq) throws InterruptedException {
		return model.getNbVoies(numSeq);
	}

	@Override
	public String getNomMateriauPiece() {
		return model.getNomMateriauPiece();
	}

	@Override
	public int getNumeroSegmentDansPiece() throws InterruptedException {
		return model.getNumeroSegmentDansPiece();
	}

	@Override
	public double getOffsetHysteresis(int indiceSeq) {
		return model.getOffsetHysteresis(indiceSeq);
	}

	@Override
	public int getOrientationPlanReconstruction() {
		return model.getOrientationPlanReconstruction();
	}

	@Override
	public int getOuvertureBalayageSimple() {
		return model.getOuvertureBalayageSimple();
	}

	@Override
	public ParametresDDF getParametresDDF(int numNappe, int indGroupeTirsR, int indTirR, int indVoie) throws InterruptedException {
		return model.getParametresDDF(numNappe, indGroupeTirsR, indTirR, indVoie);
	}

	@Override
	public double getPasBalayage() throws InterruptedException {
		return model.getPasBalayage();
	}

	@Override
	public float getPasBalayageSimple() {
		return model.getPasBalayageSimple();
	}

	@Override
	public double getPasIncrement() throws InterruptedException {
		return model.getPasIncrement();
	}

	@Override
	public IPieceGeometryAccessor getPieceGeometryAccessor() {
		return model.getPieceGeometryAccessor();
	}

	@Override
	public double[] getPointsFocalisationDiffPoints() {
		return model.getPointsFocalisationDiffPoints();
	}

	@Override
	public PositionTraducteur getPositionTraducteur() {
		return model.getPositionTraducteur();
	}

	@Override
	public double[][] getProfilDefauts2D(double[] v) throws InterruptedException {
		return model.getProfilDefauts2D(v);
	}

	@Override
	public double[][] getProfilPiece2D(double[] v) throws InterruptedException {
		return model.getProfilPiece2D(v);
	}

	@Override
	public double[] getRepereControleCapteur(int indiceSeq, int indiceTir) throws InterruptedException {
		return model.getRepereControleCapteur(indiceSeq, indiceTir);
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int indiceSeq, int indiceNappe, int indiceBal) throws InterruptedException {
		return model.getRepereControlePseudoCapteur(indiceSeq, indiceNappe, indiceBal);
	}

	@Override
	public double getRetardEmission(int section, int nappe, int indiceElemTrad, int numTir, int voie) throws InterruptedException {
		return model.getRetardEmission(section, nappe, indiceElemTrad, numTir, voie);
	}

	@Override
	public double getRetardReception(int section, int nappe, int numBal, int numTir, int voie) throws InterruptedException {
		return model.getRetardReception(section, nappe, numBal, numTir, voie);
	}

	@Override
	public double[] getTrajet3D(int indNappe, int indTirE, int indTirR, int indIncrEdit, int indiceSeq) throws InterruptedException {
		return model.getTrajet3D(indNappe, indTirE, indTirR, indIncrEdit, indiceSeq);
	}

	@Override
	public double[] getTrajet3D(int indiceSeq, int indiceNappe, int indiceTirE, int indiceTirR, int increment, double[] result) throws InterruptedException {
		return model.getTrajet3D(indiceSeq, indiceNappe, indiceTirE, indiceTirR, increment, result);
	}

	@Override
	public double[] getTrajet3DRepereControle(int numNappe, int numSeq, int indIncr, int numBalayage, int numTir, double[] tabTraj) throws InterruptedException {
		return model.getTrajet3DRepereControle(numNappe, numSeq, indIncr, numBalayage, numTir, tabTraj);
	}

	@Override
	public ITrajetUSAccessor buildTrajetUSAccessor(int typeTrajet) throws InterruptedException {
		return model.buildTrajetUSAccessor(typeTrajet);
	}

	@Override
	public int getTypeEmission() {
		return model.getTypeEmission();
	}

	@Override
	public int getTypeOndes() throws InterruptedException {
		return model.getTypeOndes();
	}

	@Override
	public int getTypePlanControle() {
		return model.getTypePlanControle();
	}

	@Override
	public int getTypeSensOrientation() {
		return model.getTypeSensOrientation();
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
	public double getVitesseSabotOndeL() {
		return model.getVitesseSabotOndeL();
	}

	@Override
	public ZonePanel getZonePanelClone() {
		return model.getZonePanelClone();
	}

	@Override
	public boolean hasAngle() {
		return model.hasAngle();
	}

	@Override
	public boolean hasTrajets() throws InterruptedException {
		return model.hasTrajets();
	}

	@Override
	public void initDeplacement(float totalX, int numbPointX, float totalY, int numbPointY, int typePosi, int modeBalayage, ICodersModel codersModel) {
		model.initDeplacement(totalX, numbPointX, totalY, numbPointY, typePosi, modeBalayage, codersModel);
	}

	@Override
	public boolean isConfigurationBalayageSimple() {
		return model.isConfigurationBalayageSimple();
	}

	@Override
	public boolean isConfigurationDDF() {
		return model.isConfigurationDDF();
	}

	@Override
	public boolean isDecoupageLineaire() {
		return model.isDecoupageLineaire();
	}

	@Override
	public boolean isHysteresisAvailable() {
		return model.isHysteresisAvailable();
	}

	@Override
	public boolean isInstrumented() throws InterruptedException {
		return model.isInstrumented();
	}

	@Override
	public boolean isModeleUnisequentielUniforme() throws InterruptedException {
		return model.isModeleUnisequentielUniforme();
	}

	@Override
	public boolean isMultiElem() {
		return model.isMultiElem();
	}

	@Override
	public boolean isNumeroSegmentDansPieceOK() throws InterruptedException {
		return model.isNumeroSegmentDansPieceOK();
	}

	@Override
	public boolean isTOFDModel() {
		return model.isTOFDModel();
	}

	@Override
	public boolean isValid() {
		return model.isValid();
	}

	@Override
	public Repere3D positionZonePanel(ZonePanel zone) {
		return model.positionZonePanel(zone);
	}

	@Override
	public void recherchePointsExtremes(String tablPointsExtremesFFormate, double[] dmax) throws InterruptedException {
		model.recherchePointsExtremes(tablPointsExtremesFFormate, dmax);
	}

	@Override
	public void releaseResources() {
		model.releaseResources();
	}

	@Override
	public void saveTo(File file) {
		model.saveTo(file);
	}

	@Override
	public void saveTrajets(File fileDest) {
		model.saveTrajets(fileDest);
	}

	@Override
	public void setOffsetHysteresis(double valeur) {
		model.setOffsetHysteresis(valeur);
	}

	@Override
	public DA_Point transformCapteurVersPiece(long indice, long scanSection, DA_Point ptIn) throws InterruptedException {
		return model.transformCapteurVersPiece(indice, scanSection, ptIn);
	}

	@Override
	public Signal getReferenceSignal() {
		return model.getReferenceSignal();
	}

	@Override
	public double getPeriodeEchantillonageSignalRef() {
		return model.getPeriodeEchantillonageSignalRef();
	}

	@Override
	public double getCouplantVelocity() {
		return model.getCouplantVelocity();
	}

	@Override
	public double[] getCartesianControlOffsets() {
		return model.getCartesianControlOffsets();
	}

	@Override
	public double[] getCylindricalControlOffsets() {
		return model.getCylindricalControlOffsets();
	}
}
