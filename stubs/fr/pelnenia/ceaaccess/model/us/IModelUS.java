// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic model access): the interface of an ultrasonic inspection model.
package fr.pelnenia.ceaaccess.model.us;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.ceaaccess.ext.IModelExtensionProvider;
import fr.pelnenia.ceaaccess.metamodel.IMediatorModelData;
import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.ceaaccess.swig.DA_Point;
import fr.pelnenia.champsons.champsonsextend.ChampSonsEx;
import fr.pelnenia.champsons.modelsession.IChampSonsModelContext;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.v3d.scene.piece.accessors.IPieceGeometryAccessor;
import fr.pelnenia.v3d.scene.positioning.data.ICodersModel;
import fr.pelnenia.zonepanel.zonepanelmodels.ZonePanel;
import java.io.File;

/**
 * An ultrasonic inspection model: probe, specimen, settings, ray paths and representation.
 */
public interface IModelUS {

	/** Kind of the control plane. */
	enum ETypePlanControle {
		Parallel, Orthogonal, Oblique
	}

	void cancelOffsetHysteresis();

	void exportLoisRetards(File afileDest);

	void exportTrajets(File afileDest);

	File formatHtmlInfo();

	double getAngle(int indiceSeq);

	double getBalayage(int indiceSeq, int indiceTir) throws InterruptedException;

	EUnit getBalayageUnite() throws InterruptedException;

	ChampSonsEx getChampsonsEx();

	int getChoixSautLigne() throws InterruptedException;

	int getChoixTrajIncBal() throws InterruptedException;

	ICodersModel getCodersModel();

	IChampSonsModelContext getCSModelContext();

	double getCurrentHysteresisOffset();

	double[] getDecalagePseudoTrad(int indiceSeq) throws InterruptedException;

	double[] getDecalageVoie(int indiceSeq, int indiceTirR) throws InterruptedException;

	EspaceRepresentation getEspaceRepresentation(double hautM, double largM, int numNappe) throws InterruptedException;

	ETypePlanControle getETypePlanControle();

	double getFrequenceCentrale();

	HtmlTreeNode getHtmlTreeNode();

	double getIncrement(int index) throws InterruptedException;

	EUnit getIncrementUnite() throws InterruptedException;

	float[] getListAmplitudesReception(int numSeq, int numNappe, int numTirE, int numTirR);

	float[] getListRetardsEmission(int numS, int numBal, int numTirE);

	float[] getListRetardsReception(int numSeq, int numNappe, int numTirE, int numTirR);

	float[] getListRetardsReceptionAcquisition(int numSeq, int numNappe, int numTirE, int numTirR) throws InterruptedException;

	int[] getListVoiesEmissions(int numSeq, int numNappe);

	int[] getListVoiesReceptions(int numSeq, int numNappe);

	double getLongueurOndeDansCouplant() throws InterruptedException;

	IMediatorModelData getMediatorModelData();

	IModelExtensionProvider getModelExtensionProvider();

	int getNbBalayages(int indiceSeq);

	int getNbElementsTraducteur();

	int getNbGroupesTirs();

	int getNbLignes();

	int getNbPointsFocalisationDiffPoints();

	int getNbRafales();

	int getNbSequences() throws InterruptedException;

	int getNbSequences(int indSeq) throws InterruptedException;

	int getNbTirs(int numNappe) throws InterruptedException;

	int getNbTirsE(int numSeq) throws InterruptedException;

	int getNbTirsE(int numNappe, int numBalE) throws InterruptedException;

	int getNbTirsR(int numNappe, int numBalE) throws InterruptedException;

	int getNbTirsR(int numS, int numBal, int numTirR) throws InterruptedException;

	int getNbVoies(int numSeq) throws InterruptedException;

	String getNomMateriauPiece();

	int getNumeroSegmentDansPiece() throws InterruptedException;

	double getOffsetHysteresis(int indiceSeq);

	int getOrientationPlanReconstruction();

	int getOuvertureBalayageSimple();

	ParametresDDF getParametresDDF(int numNappe, int indGroupeTirsR, int indTirR, int indVoie) throws InterruptedException;

	double getPasBalayage() throws InterruptedException;

	float getPasBalayageSimple();

	double getPasIncrement() throws InterruptedException;

	IPieceGeometryAccessor getPieceGeometryAccessor();

	double[] getPointsFocalisationDiffPoints();

	PositionTraducteur getPositionTraducteur();

	double[][] getProfilDefauts2D(double[] v) throws InterruptedException;

	double[][] getProfilPiece2D(double[] v) throws InterruptedException;

	double[] getRepereControleCapteur(int indiceSeq, int indiceTir) throws InterruptedException;

	double[] getRepereControlePseudoCapteur(int indiceSeq, int indiceNappe, int indiceBal) throws InterruptedException;

	double getRetardEmission(int section, int nappe, int indiceElemTrad, int numTir, int voie) throws InterruptedException;

	double getRetardReception(int section, int nappe, int numBal, int numTir, int voie) throws InterruptedException;

	double[] getTrajet3D(int indNappe, int indTirE, int indTirR, int indIncrEdit, int indiceSeq) throws InterruptedException;

	double[] getTrajet3D(int indiceSeq, int indiceNappe, int indiceTirE, int indiceTirR, int increment, double[] result) throws InterruptedException;

	double[] getTrajet3DRepereControle(int numNappe, int numSeq, int indIncr, int numBalayage, int numTir, double[] tabTraj) throws InterruptedException;

	ITrajetUSAccessor buildTrajetUSAccessor(int typeTrajet) throws InterruptedException;

	int getTypeEmission();

	int getTypeOndes() throws InterruptedException;

	int getTypePlanControle();

	int getTypeSensOrientation();

	double getVitessePieceOndeL();

	double getVitessePieceOndeT();

	double getVitesseSabotOndeL();

	ZonePanel getZonePanelClone();

	boolean hasAngle();

	boolean hasTrajets() throws InterruptedException;

	void initDeplacement(float totalX, int numbPointX, float totalY, int numbPointY, int typePosi, int modeBalayage, ICodersModel codersModel);

	boolean isConfigurationBalayageSimple();

	boolean isConfigurationDDF();

	boolean isDecoupageLineaire();

	boolean isHysteresisAvailable();

	boolean isInstrumented() throws InterruptedException;

	boolean isModeleUnisequentielUniforme() throws InterruptedException;

	boolean isMultiElem();

	boolean isNumeroSegmentDansPieceOK() throws InterruptedException;

	boolean isTOFDModel();

	boolean isValid();

	Repere3D positionZonePanel(ZonePanel zone);

	void recherchePointsExtremes(String tablPointsExtremesFFormate, double[] dmax) throws InterruptedException;

	void releaseResources();

	void saveTo(File file);

	void saveTrajets(File fileDest);

	void setOffsetHysteresis(double valeur);

	DA_Point transformCapteurVersPiece(long indice, long scanSection, DA_Point ptIn) throws InterruptedException;

	Signal getReferenceSignal();

	double getPeriodeEchantillonageSignalRef();

	double getCouplantVelocity();

	double[] getCartesianControlOffsets();

	double[] getCylindricalControlOffsets();
}
