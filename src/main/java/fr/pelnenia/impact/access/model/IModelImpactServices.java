/*
 * Declares what the impact code asks of an inspection model: the part and salvo objects, scalar
 * settings such as thickness, velocities, sampling period and digitising values, per-sequence
 * settings, and per-shot arrays of channels, delays and amplitudes. Most indexed queries take a
 * sequence index first, then a shot index, then a reception index or a shot segment, and the
 * delay, amplitude and channel lists keep that order. Besides the queries, isValid reports a
 * boolean state, and releaseResources is the only method declared without a result.
 */
package fr.pelnenia.impact.access.model;

import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;

public interface IModelImpactServices {

	/** Kind of inspection plane of the impact model. */
	enum ETypePlanControleImpact {
		Parallel, Orthogonal, Oblique
	}

	PieceParametrique getPieceParametrique();

	Rafale getRafale();

	double getPcs(int sequenceIndex, int balayageIndex, int shotIndex, int shotSegment);

	double getSpecimenThickness();

	double getVelocity(int waveType);

	double getAmpReference();

	double getAngle(int sequenceIndex);

	double getBalayage(int sequenceIndex, int i1);

	int getBalayageUnite();

	int getChoixSautLigne();

	/**
	 * Enum form of the inspection plane type; getTypePlanControle declares an int form of it
	 * alongside.
	 */
	ETypePlanControleImpact getETypePlanControle();

	ModelMode getCurrentMode();

	double[] getDecalagePseudoTrad(int i);

	double[] getDecalageVoie(int i,int j);

	double getDigitDelay();

	int getDigitDepth();

	double getFrequenceCentrale();

	double getIncrement(int sequenceIndex);

	int getIncrementUnite();

	/**
	 * The reception lists take one index more than the emission list: a reception index placed
	 * between the shot index and the shot segment.
	 */
	float[] getListAmplitudesReception(int sequenceIndex, int shotIndex, int receptionIndex, int shotSegment);

	float[] getListRetardsEmission(int sequenceIndex, int shotIndex, int shotSegment);

	float[] getListRetardsReception(int sequenceIndex, int shotIndex, int receptionIndex, int shotSegment);

	float[] getListRetardsReceptionAcquisition(int sequenceIndex, int shotIndex, int receptionIndex, int shotSegment);

	/**
	 * The channel lists are keyed by sequence and shot only, with no reception index or shot
	 * segment, unlike the delay and amplitude lists around them.
	 */
	int[] getListVoiesEmissions(int sequenceIndex, int shotIndex);

	int[] getListVoiesReceptions(int sequenceIndex, int shotIndex);

	double getLongueurOndeDansCouplant();

	int getNbBalayages(int sequenceIndex);

	int getNbElementsTraducteur();

	int getNbLignes();

	int getNbPointsFocalisationDiffPoints();

	int getNbRafales();

	int getNbSequences();

	int getNbSequences(int sequenceIndex);

	int getNbGroupesTirs();

	/**
	 * Both getNbTirsE overloads take plain int positions, (sequenceIndex) here and (groupIndex,
	 * shotIndex) below, so picking an overload by argument count also changes what each int means.
	 */
	int getNbTirsE(int sequenceIndex);

	int getNbTirsE(int groupIndex, int shotIndex);

	int getNbTirsR(int sequenceIndex, int groupIndex);

	int getNbTirsR(int sequenceIndex, int shotIndex, int receptionIndex);

	int getNbVoies(int sequenceIndex);

	int getNumeroSegmentDansPiece();

	boolean isNumeroSegmentDansPieceOK();

	int getOrientationPlanReconstruction();

	double getPasBalayage();

	double getPasIncrement();

	/**
	 * Each profile getter takes the offsets to apply and returns a double[][]; the Reflected
	 * variants take the same argument.
	 */
	double[][] getProfilPiece2D(double[] offsets);

	double[][] getReflectedProfilPiece2D(double[] offsets);

	double[][] getProfilDefauts2D(double[] offsets);

	double[][] getReflectedProfilDefauts2D(double[] offsets);

	double[] getRepereControleCapteur(int sequenceIndex, int shotIndex);

	double[] getRepereControlePseudoCapteur(int i0, int sequenceIndex, int shotIndex);

	double getRetardEmission(int sequenceIndex, int shotIndex, int shotSegment);

	double getRetardReception(int sequenceIndex, int shotIndex, int shotSegment);

	double getSamplingPeriod();

	double[] getTrajet3D( int i0, int trajIndex, int voieEmission, int voieReception, int shotParam);

	/**
	 * Same query as the five-argument getTrajet3D, with an extra trajSensibility array passed
	 * last.
	 */
	double[] getTrajet3D( int i0, int trajIndex, int voieEmission, int voieReception, int shotParam, double[] trajSensibility);

	int getTypeOndes(Balayage balayage);

	int getTypeOndes();

	int getTypePlanControle();

	int getTypeSensOrientation();

	double getVitessePieceOndeL();

	double getVitessePieceOndeT();

	double getVitesseSabotOndeL();

	boolean hasAngle();

	boolean hasTrajets();

	boolean isDecoupageLineaire();

	boolean isFTP();

	boolean isATFM();

	boolean isInstrumented();

	boolean isMultiElem();

	boolean isThicknessAvailable();

	boolean isTOFDModel();

	boolean isValid();

	void releaseResources();

	/**
	 * Control offsets in two coordinate forms, cartesian here and cylindrical below, each returned
	 * as a double array.
	 */
	double[] getCartesianControlOffsets();

	double[] getCylindricalControlOffsets();

}
