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

	double getBalayage(int indiceSeq, int indiceTir);

	EUnit getBalayageUnite();

	ChampSonsEx getChampsonsEx();

	int getChoixSautLigne();

	int getChoixTrajIncBal();

	ICodersModel getCodersModel();

	IChampSonsModelContext getCSModelContext();

	double getCurrentHysteresisOffset();

	double[] getDecalagePseudoTrad(int indiceSeq);

	double[] getDecalageVoie(int indiceSeq, int indiceTirR);

	EspaceRepresentation getEspaceRepresentation(double hautM, double largM, int numNappe) throws InterruptedException;

	ETypePlanControle getETypePlanControle();

	double getFrequenceCentrale();

	HtmlTreeNode getHtmlTreeNode();

	double getIncrement(int index);

	EUnit getIncrementUnite();

	float[] getListAmplitudesReception(int numSeq, int numNappe, int numTirE, int numTirR);

	float[] getListRetardsEmission(int numS, int numBal, int numTirE);

	float[] getListRetardsReception(int numSeq, int numNappe, int numTirE, int numTirR);

	float[] getListRetardsReceptionAcquisition(int numSeq, int numNappe, int numTirE, int numTirR);

	int[] getListVoiesEmissions(int numSeq, int numNappe);

	int[] getListVoiesReceptions(int numSeq, int numNappe);

	double getLongueurOndeDansCouplant();

	IMediatorModelData getMediatorModelData();

	IModelExtensionProvider getModelExtensionProvider();

	int getNbBalayages(int indiceSeq);

	int getNbElementsTraducteur();

	int getNbGroupesTirs();

	int getNbLignes();

	int getNbPointsFocalisationDiffPoints();

	int getNbRafales();

	int getNbSequences();

	int getNbSequences(int indSeq);

	int getNbTirs(int numNappe) throws InterruptedException;

	int getNbTirsE(int numSeq);

	int getNbTirsE(int numNappe, int numBalE);

	int getNbTirsR(int numNappe, int numBalE);

	int getNbTirsR(int numS, int numBal, int numTirR);

	int getNbVoies(int numSeq);

	String getNomMateriauPiece();

	int getNumeroSegmentDansPiece();

	double getOffsetHysteresis(int indiceSeq);

	int getOrientationPlanReconstruction();

	int getOuvertureBalayageSimple();

	ParametresDDF getParametresDDF(int numNappe, int indGroupeTirsR, int indTirR, int indVoie);

	double getPasBalayage();

	float getPasBalayageSimple();

	double getPasIncrement();

	IPieceGeometryAccessor getPieceGeometryAccessor();

	double[] getPointsFocalisationDiffPoints();

	PositionTraducteur getPositionTraducteur();

	double[][] getProfilDefauts2D(double[] v);

	double[][] getProfilPiece2D(double[] v);

	double[] getRepereControleCapteur(int indiceSeq, int indiceTir);

	double[] getRepereControlePseudoCapteur(int indiceSeq, int indiceNappe, int indiceBal);

	double getRetardEmission(int section, int nappe, int indiceElemTrad, int numTir, int voie);

	double getRetardReception(int section, int nappe, int numBal, int numTir, int voie);

	double[] getTrajet3D(int indNappe, int indTirE, int indTirR, int indIncrEdit, int indiceSeq);

	double[] getTrajet3D(int indiceSeq, int indiceNappe, int indiceTirE, int indiceTirR, int increment, double[] result);

	double[] getTrajet3DRepereControle(int numNappe, int numSeq, int indIncr, int numBalayage, int numTir, double[] tabTraj);

	ITrajetUSAccessor buildTrajetUSAccessor(int typeTrajet);

	int getTypeEmission();

	int getTypeOndes();

	int getTypePlanControle();

	int getTypeSensOrientation();

	double getVitessePieceOndeL();

	double getVitessePieceOndeT();

	double getVitesseSabotOndeL();

	ZonePanel getZonePanelClone();

	boolean hasAngle();

	boolean hasTrajets();

	void initDeplacement(float totalX, int numbPointX, float totalY, int numbPointY, int typePosi, int modeBalayage, ICodersModel codersModel);

	boolean isConfigurationBalayageSimple();

	boolean isConfigurationDDF();

	boolean isDecoupageLineaire();

	boolean isHysteresisAvailable();

	boolean isInstrumented();

	boolean isModeleUnisequentielUniforme();

	boolean isMultiElem();

	boolean isNumeroSegmentDansPieceOK();

	boolean isTOFDModel();

	boolean isValid();

	Repere3D positionZonePanel(ZonePanel zone);

	void recherchePointsExtremes(String tablPointsExtremesFFormate, double[] dmax);

	void releaseResources();

	void saveTo(File file);

	void saveTrajets(File fileDest);

	void setOffsetHysteresis(double valeur);

	DA_Point transformCapteurVersPiece(long indice, long scanSection, DA_Point ptIn);

	Signal getReferenceSignal();

	double getPeriodeEchantillonageSignalRef();

	double getCouplantVelocity();

	double[] getCartesianControlOffsets();

	double[] getCylindricalControlOffsets();
}
