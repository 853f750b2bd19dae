/*
 * Supplies an IModelImpact in which every method does nothing but throw an
 * UnsupportedOperationException with no message, so no call returns data or changes anything. The
 * class has no fields and no shared state, so calls may come in any order and from any thread with
 * the same result. A subclass can override single methods, and every method it does not override
 * keeps throwing. That way the first unsupported call fails at once instead of handing back a
 * default such as zero, false, null or an empty collection.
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
import fr.pelnenia.impact.core.IServicesCivaModelImpact;
import fr.pelnenia.impact.core.ImpactModelFacade;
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
 * Declares no fields and no constructor, so the implicit public no-argument constructor is the
 * only way to create it. Creating an instance never fails; only calling its methods does.
 */
public class ModelImpactNotImplemented implements IModelImpact {
	@Override
	public boolean isDecoupageLineaire() {
		// Throws instead of answering false, so a caller that branches on this flag cannot quietly
		// take the non-linear branch. The exception is unchecked, so callers are not forced to
		// catch it.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAnaFirst() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isImportLaws() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAutoFir() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLinearBalayage() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSectorialBalayage() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isModeleUnisequentielUniforme() throws InterruptedException {
		// The throws clause allows InterruptedException, but the body only raises
		// UnsupportedOperationException, which is unchecked and passes straight through any catch
		// written for InterruptedException.
		throw new UnsupportedOperationException();
	}

	@Override
	public TransducerReference getTransducerReference() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Patchwork getPatchwork() {
		throw new UnsupportedOperationException();
	}


	@Override
	public int getNbTirsE(int seq) throws InterruptedException {
		// This overload and the two-argument one further down both throw, so neither the
		// per-sequence count nor the per-group-and-channel count is available. The seq argument is
		// never read.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbTirsR(int seq, int liste) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ParametresDDF[] getParametresDDF() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ParametresDDF getParametresDDF(final int seq, final int indexGr, final int voie, int loiRetard) throws InterruptedException {
		// None of the four indices is read or range-checked, so out-of-range values reach the same
		// throw as valid ones; the array-returning overload above behaves the same.
		throw new UnsupportedOperationException();
	}

	@Override
	public Repere3D positionZonePanel(final ZonePanel panel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isTOFDModel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasFMC() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getCouplantVelocity() {
		// Throws rather than returning 0.0 or NaN, so no placeholder velocity reaches the caller.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getNomMateriauPiece() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEnvelopMode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getSequenceCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void releaseResources() {
		// Releasing resources throws as well. If a caller invokes it from a finally block, Java
		// lets this new exception replace any exception already propagating from the try block.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getSkipCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getRadius() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Integer> getEmissionChannels() {
		// Throws rather than returning an empty set, so a loop over the emission channels fails at
		// the call instead of running zero times; the reception set below behaves the same.
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Integer> getReceptionChannels() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTimeslotCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAcquisitionAutoStopped() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getTrajet3D(final int trajet, final int tir, final int LoiEOuR, final int seq, int CH) throws InterruptedException {
		// The five indices are never read. Both getTrajet3D overloads throw, so no path is
		// available by shot or by group and channel.
		throw new UnsupportedOperationException();
	}

	@Override
	public double getSkew(int axisNum) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Le trajet est exprim&eacute; dans le rep&egrave;re du contr&ocirc;le.
	 *
	 */
	@Override
	public double[] getTrajet3DRepereControle(final int seq, final int groupe, final int voie, final int trajet, int mode, double focomp[]) throws InterruptedException {
		// No path is computed in any frame. focomp is neither read nor filled before the exception
		// leaves, so the caller's array keeps whatever it held.
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getTrajet3D(final int seq, final int groupe, final int voie, final int trajet, int mode, final double[] ptEmission) throws InterruptedException {
		// ptEmission is left exactly as the caller passed it, because the method throws before
		// touching it.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasDelayLaws() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isPWI() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isL0() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumeroSegmentDansPiece() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isNumeroSegmentDansPieceOK() throws InterruptedException {
		// The validity check throws too, so it cannot be used to guard the call to
		// getNumeroSegmentDansPiece above.
		throw new UnsupportedOperationException();
	}

	@Override
	public void initDeplacement(final float depT1, final int nbPositions, final float stepT1, final int modeBal, final int epaisseur, final int indiceOrdre, final ICodersModel codersModel) {
		// Throws before storing anything, so none of the displacement settings is kept,
		// codersModel included, and a later getCodersModel call still throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getChoixTrajIncBal() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getChoixSautLigne() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbLignes() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbBalayages(int indexEr) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbSequences() throws InterruptedException {
		// Throws rather than reporting zero sequences, so code that sizes arrays or loops from
		// this count stops at the call. The overload taking indexEr does the same.
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPasBalayage() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPasIncrement() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getBalayage(int num, int er) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getIncrement(int num) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICodersModel getCodersModel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ModelMode getMode() {
		// Throws rather than returning a ModelMode constant, so a switch on the mode is never
		// reached.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumRafale() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getTimeDelay() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer getFTPTofByteBuffer() {
		// No ByteBuffer is allocated or positioned; the only outcome is the exception.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isTofERIdentical() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbTirs() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbTirs(int groupe) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> getRangeNode() {
		// No node is created, so nothing can read or watch the range through this model.
		// getDigitDelayNode below behaves the same way.
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> getDigitDelayNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbVoies(int groupe) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasAngle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAngle(int ch) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[][] getProfilPiece2D(double[] ptExtremesProfilPiece2D) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getDecalagePseudoTrad(int er) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getDecalageVoie(int group, int indiceVoie) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isValid() {
		// Even the validity check throws instead of answering false, so guarding other calls with
		// it does not avoid the exception.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isMultiElem() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getLongueurOndeDansCouplant() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[][] getProfilDefauts2D(double[] ptExtremesProfilPiece2D) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbGroupesTirs() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasTrajets() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void recherchePointsExtremes(String elementName, double[] ptExtremesProfilPiece2D) throws InterruptedException {
		// No search runs; elementName is ignored and the extreme-points array is not written.
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveTrajets(File directory) {
		// Throws before touching the file system, so this call creates or overwrites no directory
		// or file. saveTo, exportLoisRetards and exportTrajets behave the same.
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveTo(File file) {
		throw new UnsupportedOperationException();
	}

	@Override
	public HtmlTreeNode getHtmlTreeNode() {
		// No HTML tree is built here, and formatHtmlInfo below returns no File, so no report can
		// be produced through this class.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTypeOndes() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getRetardEmission(final int seq, final int indexGr, final int indexVoie, final int tir, final int er) throws InterruptedException {
		// The emission and reception delay getters ignore all five indices and throw for every
		// combination.
		throw new UnsupportedOperationException();
	}

	@Override
	public double getRetardReception(final int seq, final int indexGr, final int indexVoie, final int tir, final int er) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumPlan(double value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getDigitDepth() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDigitDelay() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isIIREnabled() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getSamplingPeriod() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getRepereControleCapteur(int group, int indexPosition) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int group, int indexPositionSeg, int indexPixel) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOrientationPlanReconstruction() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EUnit getBalayageUnite() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public EUnit getIncrementUnite() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ZonePanel getZonePanelClone() {
		throw new UnsupportedOperationException();
	}

	@Override
	public File formatHtmlInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isInstrumented() throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean useDacAna() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DA_Point transformCapteurVersPiece(long sequence, long group, DA_Point ptSrc) throws InterruptedException {
		// ptSrc is neither read nor changed, and no transformed DA_Point is produced.
		throw new UnsupportedOperationException();
	}

	@Override
	public EspaceRepresentation getEspaceRepresentation(double dAmplitude, double dAmplitudeAccesAxial, int necho) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IGate getGateForId(int idGate) {
		// Throws for every idGate, known or not, instead of returning null for a missing gate.
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAmplitudeMinValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAmplitudeMaxValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public CalibrationBart getCalibrationBart() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getShotCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAmplitudeRefValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IPieceGeometryAccessor getPieceGeometryAccessor() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getCurrentHysteresisOffset() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getOffsetHysteresis(int idx) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setOffsetHysteresis(double valeurHysteresis) {
		// Stores nothing. The matching getters and cancelOffsetHysteresis also throw, so no
		// hysteresis value can be set and read back through this model.
		throw new UnsupportedOperationException();
	}

	@Override
	public void exportLoisRetards(File directory) {
		throw new UnsupportedOperationException();

	}

	@Override
	public boolean isHysteresisAvailable() {
		// Throws instead of answering false, so checking availability before using hysteresis
		// still fails at the check.
		throw new UnsupportedOperationException();
	}

	@Override
	public void cancelOffsetHysteresis() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getVitesseSabotOndeL() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getVitessePieceOndeL() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getVitessePieceOndeT() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPeriodeEchantillonageSignalRef() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Signal getReferenceSignal() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void exportTrajets(File directory) {
		throw new UnsupportedOperationException();
	}


	@Override
	public double getVelocityInPiece(int segment) {
		// The segment index is not range-checked; every value, negative included, reaches the same
		// throw. getRefractionAngle behaves the same.
		throw new UnsupportedOperationException();

	}

	@Override
	public double getRefractionAngle(int segment) {
		throw new UnsupportedOperationException();

	}

	@Override
	public int getChannelMappingEmission(final int group) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getCartesianControlOffsets() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getCylindricalControlOffsets() {
		throw new UnsupportedOperationException();

	}

	@Override
	public int getChannelMappingReception(final int group) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Materiau getMateriau() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ITrajetUSAccessor buildTrajetUSAccessor(int CH) throws InterruptedException {
		// No accessor is built, so the caller is left with nothing to release afterwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTypeSensOrientation() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTypeEmission() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbElementsTraducteur() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IModelUS.ETypePlanControle getETypePlanControle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTypePlanControle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public PositionTraducteur getPositionTraducteur() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFrequenceCentrale() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbRafales() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbSequences(int indexEr) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbTirsE(int groupe, int voie) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbTirsR(int groupe, int voie, int er) throws InterruptedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbPointsFocalisationDiffPoints() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getPointsFocalisationDiffPoints() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isConfigurationDDF() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isConfigurationBalayageSimple() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOuvertureBalayageSimple() {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getPasBalayageSimple() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int[] getListVoiesEmissions(int groupe, int tir) {
		// Every list accessor from here to getListAmplitudesReception throws rather than returning
		// an empty array, so a check for zero length is never reached.
		throw new UnsupportedOperationException();
	}

	@Override
	public int[] getListVoiesReceptions(int groupe, int tir) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float[] getListRetardsEmission(int groupe, int tir, int er) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float[] getListRetardsReception(int groupe, int tir, int voie, int er) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float[] getListAmplitudesReception(int groupe, int tir, int voie, int er) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ChampSonsEx getChampsonsEx() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IChampSonsModelContext getCSModelContext() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IMediatorModelData getMediatorModelData() {
		throw new UnsupportedOperationException();
	}

	@Override
	public float[] getListRetardsReceptionAcquisition(int groupe, int tir, int voie, int er) throws InterruptedException {
		// Throws like the other reception-delay lists, even though it is the only one that
		// declares InterruptedException.
		throw new UnsupportedOperationException();
	}

	@Override
	public IModelExtensionProvider getModelExtensionProvider() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ImpactModelFacade getImpactModelFacade() {
		// No facade or service object is handed out here or by getServicesCiva, so nothing else
		// can be reached through them.
		throw new UnsupportedOperationException();
	}

	@Override
	public IServicesCivaModelImpact getServicesCiva() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isCylindreLongi() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IImmutableModelImpact createImmutableModelImpact() {
		// No immutable snapshot is created, and updateImmutableModelImpact and
		// getImmutableModelImpactNode also throw. So an immutable copy can be neither made,
		// published nor replaced through this class.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isPCI() {
		throw new UnsupportedOperationException();
	}

	@Override
	public TransducerNode getTransducerNode(IImmutableModelImpact.EnumModeER item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<IImmutableModelImpact> getImmutableModelImpactNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateImmutableModelImpact(IImmutableModelImpact impact) {
		// The impact passed in is discarded without being read.
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getRayPath3D(int materialIndex) {
		// All eight ray-path accessors throw: the plain, direct and synchronized ones, each with
		// or without a shot index. materialIndex and shotIndex are never read.
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getBeamBalancingGains() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getDtEchHR() {
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getRayPath3D(int materialIndex, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getRayPath3DDirect(int materialIndex, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getRayPath3DDirect(int materialIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getSynchronizedRayPath3D(int materialIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getSynchronizedRayPath3DDirect(int materialIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getSynchronizedRayPath3DDirect(int materialIndex, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public RayPath3D getSynchronizedRayPath3D(int materialIndex, int shotIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isFTP() {
		// Checking isFTP before calling getFTP does not help, because both throw. isATFM and
		// getATFM below pair up the same way.
		throw new UnsupportedOperationException();
	}

	@Override
	public FTP getFTP() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isATFM() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ATFM getATFM() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EnumRebond getFTPTypeRebond() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getGainNumATFMProfil() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getAperturePrepVerif() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getCoeffAmplificationEquilibrage() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IAxisPositionAccessor getFirstAxisPositionAccessor() {
		// Each first-axis and second-axis accessor, extractor, start and offset below throws, and
		// so does the skew extractor, so no axis data can be obtained from this class.
		throw new UnsupportedOperationException();
	}

	@Override
	public IAxisPositionAccessor getSecondAxisPositionAccessor() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IPositionExtractor getFirstAxisPositionExtractor() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IPositionExtractor getSecondAxisPositionExtractor() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFirstAxisStart() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getSecondAxisStart() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFirstAxisOffset() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getSecondAxisOffset() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IPositionExtractor getSkewPositionExtractor() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isTwoAxes() {
		// Throws instead of answering false, so a caller cannot fall back to a single-axis layout
		// by checking this flag.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isTRL() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isCarto() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isNozzle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isBrasSinus() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Codeur getCodeur() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MotionTrajectory getMotionTrajectory() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Gain getGain() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSynchronizedGate(int i) {
		// The gate index is not checked against any gate list; every value reaches the throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterable<Gate> getGates() {
		// Throws before any Iterable exists, so a for-each loop over the gates fails at the call
		// instead of iterating zero times.
		throw new UnsupportedOperationException();
	}

	@Override
	public Reglages getReglagesUS() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPulseWidth() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPulseTension() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTypeOndeAScanMm() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPRF() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EnumMoyennage getMoyennage() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EnumReflexionDisplay getReflexionDisplay() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EnumConnector getConnector() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isSaturationDetectionEnabled() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isTFMStorageEnabled() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[][] getDacCurves() {
		// No curve array is returned, not even an empty one.
		throw new UnsupportedOperationException();
	}

	@Override
	public LayoutAcquisition getAcquisitionLayout() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isUsedForScan(int frameIndex, int channelIndex, EnumScanType... scanTypes) {
		// Java builds the scanTypes array for the caller even when no types are given. The array
		// is then ignored, and the method throws for every combination of frame, channel and scan
		// type.
		throw new UnsupportedOperationException();
	}

	@Override
	public Transducer getTransducer(IImmutableModelImpact.EnumModeER item) {
		// Throws for both ER modes, as getTransducerNode does, so no transducer and no node is
		// produced for either item.
		throw new UnsupportedOperationException();
	}
}
