/*
 * Builds the two algorithms behind the ERS peak indicator, one for live acquisition and one for
 * review (relecture), both working from a consign object that carries settings and shared AVG
 * state. The acquisition algorithm picks the shots to scan, finds the strongest peak over them by
 * one of three routes (FTP, ATFM or a plain gate), and turns the peak's time of flight into a
 * distance using a per-route offset and step. When the AVG calibration and the peak allow it, it
 * asks the consign's AVG support to compute EFBH and then reads the result back from consign.efbh.
 * The review algorithm fills a peak through preCompute and applies the same EFBH step before
 * handing off to computeResult.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureIndicatorErsPeak extends ACaptureIndicator
{
	/**
	 * Binds this indicator to the ERS peak identity and the ERS data type in the base class.
	 */
	public CaptureIndicatorErsPeak()
	{
		super(CaptureMeasIdentite.MEASURE_ERS_PEAK, EnumDataType.ERS);
	}

	@Override
	public boolean isAvailableAcquisition()
	{
		return true;
	}

	@Override
	public boolean isAvailableRelecture()
	{
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits()
	{
		// Passes the inherited unit list together with the distance unit chosen in the application
		// preferences to getOrganisedEnumUnits.
		return getOrganisedEnumUnits(
				super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign)
	{
		return new ACaptureAcqAlgo()
		{
			@Override
			public PeakIndicator run() throws InterruptedException
			{
				final Peak maxPeak;
				final int allShots[];
				final Peak peak = new Peak();

				switch (consign.algoType)
				{
				case PEAK:
					// The shot is wrapped into range: shot 130 with shotCount 128 gives index 2,
					// while peak.shot keeps the unwrapped 130; a shotCount of zero makes the
					// remainder throw ArithmeticException.
					allShots = new int[] { consign.shot % consign.shotCount };
					peak.shot = consign.shot;
					break;
				case MAX_PEAK:
					// Every shot from 0 to shotCount - 1 is searched, so shotCount 4 gives {0, 1,
					// 2, 3}.
					allShots = new int[consign.shotCount];
					for (int i = 0; i < consign.shotCount; i++)
					{
						allShots[i] = i;
					}
					break;
				default:
					// Any algorithm type other than PEAK and MAX_PEAK is rejected here, before any
					// peak search runs.
					throw new UnsupportedOperationException();
				}

				peak.skewIndex = consign.skewIndex;

				if(consign.isFTP)
				{
					maxPeak = this.computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, allShots, peak);
				}
				else if(consign.isATFM)
				{
					maxPeak = this.computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, allShots, peak, consign);
				}
				else
				{
					maxPeak = this.computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, allShots, consign.shotCount, consign.signalForm, peak);
				}

				double value = Double.NaN;

				final Balayage balayage = consign.balayage;
				
				final double t0;
				final double dt;

				if(consign.isFTP)
				{
					// FTP and ATFM both take their time offset and step from the material of the
					// parametric part; the gate route uses no offset and the sampling period as
					// its step.
					final Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
					t0 = FTPTools.getT0(materiau, (FTP) balayage);
					dt = FTPTools.getDt(materiau, (FTP) balayage);
				}
				else if(consign.isATFM)
				{
					final Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
					t0 = FTPTools.getT0(materiau, (ATFM) balayage);
					dt = FTPTools.getDt(materiau, (ATFM) balayage);
				}
				else
				{
					t0 = 0;
					dt = consign.modelImmutable.getSamplingPeriod();
				}


				// TOF(distance)
				final double distance;
				{
					// With t0 = 2, dt = 0.5 and tof = 10, distance is 2 + 0.5 * 10 = 7.
					distance = t0 + dt * maxPeak.tof;
				}

				// distance
				final double computedDistance;
				{
					// For a delta gate, or for a gate synchronised on another, the t0 offset is
					// dropped, so the example above gives 0.5 * 10 = 5 instead of 7.
					if(ImpactTools.isDeltaGateId(consign.gate) || (consign.porte!= null && consign.porte.getSynchronisation()==EnumTypeSynchronisation.SYNCHRONISEE)){
						computedDistance=(dt * maxPeak.tof);
					}else{
						computedDistance=distance;
					}
				}

				// E -> f(shot, gain, amplitude, distance) -> EFBH
				if(maxPeak.tof >= 0
						&& ImpactCalibrationTools.hasAVG(consign.rafale.getCalibAmplitude())
						&& !consign.isTofd
						&& Double.isFinite(maxPeak.tof)
						&& !Double.isNaN(maxPeak.tof)
						&& consign.enumTypeSynchronisationData!= EnumTypeSynchronisation.SYNCHRONISEE)
				{
					// Reached only for a finite, non-negative tof, an AVG calibration, non-TOFD
					// data and data that is not synchronised. Electronic scanning passes the shot
					// as the first index with 0 as the second; every other scan swaps them.
					if (ImpactTools.isBalayageElectronique(consign.rafale)) {
						consign.captureAvgSupport.computeAVG_EFBH(maxPeak.shot, 0, consign.gain, maxPeak.amp, computedDistance, consign.captureAvg);
					}
					else {
						consign.captureAvgSupport.computeAVG_EFBH(0, maxPeak.shot, consign.gain, maxPeak.amp, computedDistance, consign.captureAvg);
					}

					// The EFBH is read back from the consign right after computeAVG_EFBH, so the
					// call must come first. When the guard fails, value stays NaN.
					value = consign.efbh;

					if (consign.unit == EnumUnit.INCH)
					{
						value = new DistanceInchUnit().getDisplayed(value);
					}
				}

				peakIndicator.setValue(value);
				peakIndicator.setShot(maxPeak.shot);
				peakIndicator.setSkew(consign.skewIndex);

				return peakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign)
	{
		return new ACaptureRelAlgo()
		{
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				// With no consign there is nothing to measure, and the caller gets null instead of
				// a result.
				if (consign == null)
				{
					return null;
				}

				/* peak */
				final AmpTof peak = new AmpTof();
				// preCompute fills amp, tof, shot and sequence of this peak from the consign;
				// every step below reads only those fields.
				this.preCompute(peak, consign);
				
				/* AVG E FBH */
				Double avgEfbh = Double.NaN;

				// Unlike acquisition, this guard does not require tof >= 0 and does not require
				// AVG calibration; the inch conversion below runs even when no EFBH was read.
				if (!consign.isTofd
						&& Double.isFinite(peak.tof)
						&& !Double.isNaN(peak.tof)
						&& consign.enumTypeSynchronisationData!= EnumTypeSynchronisation.SYNCHRONISEE
				) {

					if (ImpactCalibrationTools.hasAVG(consign.rafale.getCalibAmplitude())) {
						if (consign.captureAvgSupport != null) {
							// Here both sequence and shot are passed, and the raw tof is the
							// distance argument. consign.efbh is read on the next line whether or
							// not the support object is present.
							consign.captureAvgSupport.computeAVG_EFBH(peak.sequence, peak.shot, consign.gain, peak.amp, peak.tof, consign.captureAvg);
						}
						avgEfbh = consign.efbh;
					}

					if (consign.unit == EnumUnit.INCH) {
						avgEfbh = new DistanceInchUnit().getDisplayed(avgEfbh);
					}
				}

				return computeResult(consign, avgEfbh, peak);

			}
		};
	}
}
