/*
 * Declares a read-only view of an acquisition model. It extends IModelUS and the signal dynamic
 * properties used by GainUtils, and it adds getters for digitization, shots and sequences, ray
 * paths, transducers, gates, positions on two axes, gains, channel mapping and scan options. Only
 * accessors and queries are declared, with no setters, and the nested EnumModeER picks which side
 * a transducer query concerns.
 */
package fr.pelnenia.impact.model.data;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.model.us.ParametresDDF;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.presenter.tools.GainUtils;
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
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.nio.ByteBuffer;
import java.util.Set;

public interface IImmutableModelImpact extends IModelUS, GainUtils.ISignalDynamicProperties{

	ModelMode getMode();

	int getNumRafale();

	int getDigitDepth();

	double getDigitDelay();

	/**
	 * Node forms of digit delay and range, for readers that need to follow changes rather than
	 * read a single value.
	 */
	public IRONode<Double> getDigitDelayNode();

	public IRONode<Double> getRangeNode();

	double getTimeDelay();

	double getSamplingPeriod();

	boolean isFTP();

	boolean isATFM();

	ByteBuffer getFTPTofByteBuffer();

	boolean isTofERIdentical();

	EnumRebond getFTPTypeRebond();

	int getNbTirs();

	int getShotCount();

	int getSequenceCount();

	double[] getCoeffAmplificationEquilibrage();

	/**
	 * The EnumModeER argument selects the emission or the reception transducer.
	 */
	Transducer getTransducer(final EnumModeER enumModerER);

	EnumConnector getConnector();

	@Deprecated
	double getDtEchHR();

	/**
	 * Ray paths are looked up by shot id, in plain, Direct and Synchronized forms.
	 */
	RayPath3D getRayPath3D(int shotId);
	RayPath3D getRayPath3DDirect(int shotId);

	RayPath3D getSynchronizedRayPath3D(int shotId);
	RayPath3D getSynchronizedRayPath3DDirect(int shotId);

	/**
	 * Overloads that take a stamp reference on top of the shot id.
	 */
	RayPath3D getRayPath3D(int shotId, int stampRef);
	RayPath3D getRayPath3DDirect(int shotId, int stampRef);

	RayPath3D getSynchronizedRayPath3D(int shotId, int stampRef);
	RayPath3D getSynchronizedRayPath3DDirect(int shotId, int stampRef);

	Patchwork getPatchwork();

	boolean isIIREnabled();

	boolean isEnvelopMode();

	boolean isPCI();

	double getSkew(int skewId);

	int getNumPlan(double skew);

	boolean useDacAna();

	FTP getFTP();

	ATFM getATFM();

	int getAperturePrepVerif();

	Materiau getMateriau();

	/**
	 * Velocity in the piece and refraction angle are given per shot id.
	 */
	double getVelocityInPiece(final int shotId);

	double getRefractionAngle(final int shotid);

	int getTypeOndeAScanMm();

	/**
	 * Position access is split by axis: accessor, extractor, start and offset each exist once for
	 * the first axis and once for the second.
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

	TransducerReference getTransducerReference();

	MotionTrajectory getMotionTrajectory();

	boolean isTRL();

	boolean isCarto();

	boolean isNozzle();

	boolean isBrasSinus();

	boolean isTwoAxes();

	boolean isCylindreLongi();

	double getRadius();

	Codeur getCodeur();

	Gain getGain();

	double[] getBeamBalancingGains();

	boolean isAnaFirst();

	double getGainNumATFMProfil();

	int getTimeslotCount();

	/**
	 * Gates can be iterated as concrete Gate objects or fetched one at a time by id as IGate.
	 */
	Iterable<Gate> getGates();

	IGate getGateForId(int id);

	double getPRF();

	boolean isSaturationDetectionEnabled();

	boolean isTFMStorageEnabled();

	ParametresDDF[] getParametresDDF();

	double[][] getDacCurves();

	LayoutAcquisition getAcquisitionLayout();

	/**
	 * The scan types are varargs, so callers pass one or more EnumScanType values to test a shot
	 * and stamp against them; passing none gives an empty array.
	 */
	boolean isUsedForScan(int shotIndex, int stampRef, EnumScanType... scanTypes);

	boolean isSynchronizedGate(int gateId);

	boolean isAcquisitionAutoStopped();

	double getAmplitudeMinValue();

	double getAmplitudeMaxValue();

	double getAmplitudeRefValue();

	CalibrationBart getCalibrationBart();

	Reglages getReglagesUS();

	boolean hasFMC();

	double getPulseTension();

	double getPulseWidth();

	EnumMoyennage getMoyennage();

	/**
	 * Emission and reception each map an element index to a channel, and each has a matching set
	 * of the channels in use.
	 */
	int getChannelMappingEmission(int elem);

	Set<Integer> getEmissionChannels();

	int getChannelMappingReception(int elem);

	Set<Integer> getReceptionChannels();

	EnumReflexionDisplay getReflexionDisplay();

	int getSkipCount();

	boolean isPWI();

	boolean hasDelayLaws();

	boolean isL0();

	boolean isImportLaws();

	boolean isAutoFir();

	boolean isSectorialBalayage();

	boolean isLinearBalayage();

	/**
	 * Chooses the emission or reception side for getTransducer.
	 */
	public enum EnumModeER {EMISSION, RECEPTION}


}
