/*
 * Declares the full view of an inspection model on top of IImmutableModelImpact: acquisition
 * layout, shots, sequences, groups and channels, delay laws, 3D ray paths, gates, axes and
 * encoders, material velocities, hysteresis offsets, and exports to files. Many readers that take
 * sequence, group, channel or shot indices throw InterruptedException, so callers running them on
 * worker threads must let interruption propagate. createImmutableModelImpact, a read-only node of
 * the immutable model, and updateImmutableModelImpact give access to the snapshot side.
 */
package fr.pelnenia.impact.model.data;

import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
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
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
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

public interface IModelImpact extends IImmutableModelImpact {

	boolean isDecoupageLineaire();

	boolean isAnaFirst();

	boolean isImportLaws();

	boolean isAutoFir();

	boolean isLinearBalayage();

	boolean isSectorialBalayage();

	/**
	 * Unlike the plain flags above it, this test is declared to throw InterruptedException.
	 */
	boolean isModeleUnisequentielUniforme() throws InterruptedException;

	TransducerReference getTransducerReference();

	Patchwork getPatchwork();

	/**
	 * The E count takes only a sequence, while the R count below also takes a list index; both can
	 * be interrupted.
	 */
	int getNbTirsE(int seq) throws InterruptedException;

	int getNbTirsR(int seq, int liste) throws InterruptedException;

	/**
	 * The no-argument form returns the whole array and cannot be interrupted; the overload below
	 * selects one entry by seq, indexGr, voie and loiRetard and can be.
	 */
	ParametresDDF[] getParametresDDF();

	ParametresDDF getParametresDDF( int seq, int indexGr, int voie, int loiRetard) throws InterruptedException;

	Repere3D positionZonePanel( ZonePanel panel);

	boolean isTOFDModel();

	boolean hasFMC();

	double getCouplantVelocity();

	String getNomMateriauPiece();

	boolean isEnvelopMode();

	int getSequenceCount();

	void releaseResources();

	int getSkipCount();

	double getRadius();

	Set<Integer> getEmissionChannels();

	Set<Integer> getReceptionChannels();

	int getTimeslotCount();

	boolean isAcquisitionAutoStopped();

	/**
	 * Takes trajet, tir, LoiEOuR, seq and CH in that order, unlike the two other path readers
	 * below, which start with seq; since every argument is an int, a wrong order still compiles.
	 */
	double[] getTrajet3D( int trajet, int tir, int LoiEOuR, int seq, int CH) throws InterruptedException;

	double getSkew(int axisNum);

	/**
	 * Has the same int order as the getTrajet3D overload below, ending with an array of doubles.
	 */
	double[] getTrajet3DRepereControle( int seq, int groupe, int voie, int trajet, int mode, double focomp[]) throws InterruptedException;

	/**
	 * The getTrajet3D overloads differ by arity: six arguments select this seq-first form, five
	 * select the trajet-first form above.
	 */
	double[] getTrajet3D( int seq, int groupe, int voie, int trajet, int mode, double[] ptEmission) throws InterruptedException;

	boolean hasDelayLaws();

	boolean isPWI();

	boolean isL0();

	int getNumeroSegmentDansPiece() throws InterruptedException;

	boolean isNumeroSegmentDansPieceOK() throws InterruptedException;

	/**
	 * Mixes float start and step with int mode, thickness and order indices, plus an ICodersModel,
	 * the same type getCodersModel returns.
	 */
	void initDeplacement( float depT1, int nbPositions, float stepT1, int modeBal, int epaisseur, int indiceOrdre, ICodersModel codersModel);

	int getChoixTrajIncBal() throws InterruptedException;

	int getChoixSautLigne() throws InterruptedException;

	int getNbLignes();

	/**
	 * The count of sweeps takes an indexEr and is not interruptible; the sequence count below has
	 * a no-argument, interruptible form and an indexEr overload further down.
	 */
	int getNbBalayages(int indexEr);

	int getNbSequences() throws InterruptedException;

	double getPasBalayage() throws InterruptedException;

	double getPasIncrement() throws InterruptedException;

	/**
	 * getBalayage takes a position index and an er selector, while getIncrement takes only an
	 * index; both can be interrupted.
	 */
	double getBalayage(int num, int er) throws InterruptedException;

	double getIncrement(int num) throws InterruptedException;

	ICodersModel getCodersModel();

	ModelMode getMode();

	int getNumRafale();

	double getTimeDelay();

	ByteBuffer getFTPTofByteBuffer();

	boolean isTofERIdentical();

	/**
	 * The no-argument total cannot be interrupted; the per-group count can.
	 */
	int getNbTirs();

	int getNbTirs(int groupe) throws InterruptedException;

	/**
	 * Range and digitisation delay are read-only nodes, so callers can observe them but not set
	 * them; getDigitDelay further down gives the plain value.
	 */
	IRONode<Double> getRangeNode();

	IRONode<Double> getDigitDelayNode();

	int getNbVoies(int groupe) throws InterruptedException;

	boolean hasAngle();

	double getAngle(int ch);

	/**
	 * Both 2D profile readers here and below take the extreme-points array whose name
	 * recherchePointsExtremes also uses, and return rows of doubles.
	 */
	double[][] getProfilPiece2D(double[] ptExtremesProfilPiece2D) throws InterruptedException;

	double[] getDecalagePseudoTrad(int er) throws InterruptedException;

	double[] getDecalageVoie(int group, int indiceVoie) throws InterruptedException;

	boolean isValid();

	boolean isMultiElem();

	double getLongueurOndeDansCouplant() throws InterruptedException;

	double[][] getProfilDefauts2D(double[] ptExtremesProfilPiece2D) throws InterruptedException;

	int getNbGroupesTirs();

	boolean hasTrajets() throws InterruptedException;

	void recherchePointsExtremes(String elementName, double[] ptExtremesProfilPiece2D) throws InterruptedException;

	/**
	 * Writes into a directory, whereas saveTo writes a single file.
	 */
	void saveTrajets(File directory);

	void saveTo(File file);

	HtmlTreeNode getHtmlTreeNode();

	int getTypeOndes() throws InterruptedException;

	double getRetardEmission( int seq, int indexGr, int indexVoie, int tir, int er) throws InterruptedException;

	double getRetardReception( int seq, int indexGr, int indexVoie, int tir, int er) throws InterruptedException;

	int getNumPlan(double value);

	int getDigitDepth();

	double getDigitDelay();

	boolean isIIREnabled();

	double getSamplingPeriod();

	double[] getRepereControleCapteur(int group, int indexPosition) throws InterruptedException;

	double[] getRepereControlePseudoCapteur(int group, int indexPositionSeg, int indexPixel) throws InterruptedException;

	int getOrientationPlanReconstruction();

	EUnit getBalayageUnite() throws InterruptedException;

	EUnit getIncrementUnite() throws InterruptedException;

	ZonePanel getZonePanelClone();

	File formatHtmlInfo();

	boolean isInstrumented() throws InterruptedException;

	boolean useDacAna();

	/**
	 * Takes long sequence and group indices, unlike the int indices used elsewhere in this
	 * interface.
	 */
	DA_Point transformCapteurVersPiece(long sequence, long group, DA_Point ptSrc) throws InterruptedException;

	EspaceRepresentation getEspaceRepresentation(double dAmplitude, double dAmplitudeAccesAxial, int necho) throws InterruptedException;

	/**
	 * Returns the IGate interface for one identifier, whereas getGates further down iterates
	 * concrete Gate objects.
	 */
	IGate getGateForId(int idGate);

	double getAmplitudeMinValue();

	double getAmplitudeMaxValue();

	CalibrationBart getCalibrationBart();

	int getShotCount();

	double getAmplitudeRefValue();

	IPieceGeometryAccessor getPieceGeometryAccessor();

	/**
	 * The current offset, the offset at an index, a setter taking one value and a cancel call work
	 * on hysteresis; isHysteresisAvailable reports whether it is available.
	 */
	double getCurrentHysteresisOffset();

	double getOffsetHysteresis(int idx);

	void setOffsetHysteresis(double valeurHysteresis);

	void exportLoisRetards(File directory);

	boolean isHysteresisAvailable();

	void cancelOffsetHysteresis();

	double getVitesseSabotOndeL();

	double getVitessePieceOndeL();

	double getVitessePieceOndeT();

	double getPeriodeEchantillonageSignalRef();

	Signal getReferenceSignal();

	void exportTrajets(File directory);

	double getVelocityInPiece(int segment);

	double getRefractionAngle(int segment);

	/**
	 * Channel mapping has separate emission and reception readers, each taking a group.
	 */
	int getChannelMappingEmission( int group);

	double[] getCartesianControlOffsets();

	double[] getCylindricalControlOffsets();

	int getChannelMappingReception( int group);

	Materiau getMateriau();

	/**
	 * Builds an accessor for one CH and can be interrupted.
	 */
	ITrajetUSAccessor buildTrajetUSAccessor(int CH) throws InterruptedException;

	int getTypeSensOrientation();

	int getTypeEmission();

	int getNbElementsTraducteur();

	IModelUS.ETypePlanControle getETypePlanControle();

	int getTypePlanControle();

	PositionTraducteur getPositionTraducteur();

	double getFrequenceCentrale();

	int getNbRafales();

	int getNbSequences(int indexEr) throws InterruptedException;

	int getNbTirsE(int groupe, int voie) throws InterruptedException;

	int getNbTirsR(int groupe, int voie, int er) throws InterruptedException;

	int getNbPointsFocalisationDiffPoints();

	double[] getPointsFocalisationDiffPoints();

	boolean isConfigurationDDF();

	boolean isConfigurationBalayageSimple();

	int getOuvertureBalayageSimple();

	float getPasBalayageSimple();

	/**
	 * List readers take groupe and tir; reception delays and amplitudes also take voie and er, so
	 * each call selects one reception line.
	 */
	int[] getListVoiesEmissions(int groupe, int tir);

	int[] getListVoiesReceptions(int groupe, int tir);

	float[] getListRetardsEmission(int groupe, int tir, int er);

	float[] getListRetardsReception(int groupe, int tir, int voie, int er);

	float[] getListAmplitudesReception(int groupe, int tir, int voie, int er);

	ChampSonsEx getChampsonsEx();

	IChampSonsModelContext getCSModelContext();

	IMediatorModelData getMediatorModelData();

	/**
	 * Same arguments as getListRetardsReception, but declared to throw InterruptedException.
	 */
	float[] getListRetardsReceptionAcquisition(int groupe, int tir, int voie, int er) throws InterruptedException;

	IModelExtensionProvider getModelExtensionProvider();

	IFacade getImpactModelFacade();

	IServicesCivaModelImpact getServicesCiva();

	boolean isCylindreLongi();

	/**
	 * createImmutableModelImpact builds a snapshot, the read-only node below publishes one, and
	 * updateImmutableModelImpact passes one in.
	 */
	IImmutableModelImpact createImmutableModelImpact();

	boolean isPCI();

	/**
	 * Both transducer readers take the mode from IImmutableModelImpact.EnumModeER; this one gives
	 * a TransducerNode, getTransducer at the end gives the Transducer.
	 */
	TransducerNode getTransducerNode(IImmutableModelImpact.EnumModeER item);

	IRONode<IImmutableModelImpact> getImmutableModelImpactNode();

	void updateImmutableModelImpact(IImmutableModelImpact impact);

	/**
	 * Eight RayPath3D readers combine three choices, plain or synchronized, direct or not, and
	 * with or without a shot index; all take the material index first.
	 */
	RayPath3D getRayPath3D(int materialIndex);

	double[] getBeamBalancingGains();

	double getDtEchHR();

	RayPath3D getRayPath3D(int materialIndex, int shotIndex);

	RayPath3D getRayPath3DDirect(int materialIndex, int shotIndex);

	RayPath3D getRayPath3DDirect(int materialIndex);

	RayPath3D getSynchronizedRayPath3D(int materialIndex);

	RayPath3D getSynchronizedRayPath3DDirect(int materialIndex);

	RayPath3D getSynchronizedRayPath3DDirect(int materialIndex, int shotIndex);

	RayPath3D getSynchronizedRayPath3D(int materialIndex, int shotIndex);

	/**
	 * FTP and ATFM each have a boolean test paired with a settings getter, and FTP also has a
	 * rebound type.
	 */
	boolean isFTP();

	FTP getFTP();

	boolean isATFM();

	ATFM getATFM();

	EnumRebond getFTPTypeRebond();

	double getGainNumATFMProfil();

	int getAperturePrepVerif();

	double[] getCoeffAmplificationEquilibrage();

	/**
	 * The first and second axes each have an accessor, an extractor, a start and an offset; the
	 * skew has only an extractor.
	 */
	IAxisPositionAccessor getFirstAxisPositionAccessor();

	IAxisPositionAccessor getSecondAxisPositionAccessor();

	IPositionExtractor getFirstAxisPositionExtractor();

	IPositionExtractor getSecondAxisPositionExtractor();

	double getFirstAxisStart();

	double getSecondAxisStart();

	double getFirstAxisOffset();

	double getSecondAxisOffset();

	IPositionExtractor getSkewPositionExtractor();

	boolean isTwoAxes();

	boolean isTRL();

	boolean isCarto();

	boolean isNozzle();

	boolean isBrasSinus();

	Codeur getCodeur();

	MotionTrajectory getMotionTrajectory();

	Gain getGain();

	/**
	 * Tests one gate by an int index.
	 */
	boolean isSynchronizedGate(int i);

	Iterable<Gate> getGates();

	Reglages getReglagesUS();

	double getPulseWidth();

	double getPulseTension();

	int getTypeOndeAScanMm();

	double getPRF();

	EnumMoyennage getMoyennage();

	EnumReflexionDisplay getReflexionDisplay();

	EnumConnector getConnector();

	boolean isSaturationDetectionEnabled();

	boolean isTFMStorageEnabled();

	double[][] getDacCurves();

	LayoutAcquisition getAcquisitionLayout();

	/**
	 * Scan types are varargs, so one call can test several types, and a call with none also
	 * compiles.
	 */
	boolean isUsedForScan(int frameIndex, int channelIndex, EnumScanType... scanTypes);

	Transducer getTransducer(IImmutableModelImpact.EnumModeER item);

}
