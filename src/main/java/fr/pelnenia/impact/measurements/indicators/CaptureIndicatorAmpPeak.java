/*
 * Computes a peak's amplitude in decibels or percent for acquisition and review. Acquisition picks
 * shots from algoType and finds the maximum peak through the FTP, ATFM or gate path. It converts
 * that peak with getAmpValue using the amplitude reference divided by the dynamic. Review takes
 * amp and tof from preCompute, folds negative amplitudes for rectified signals and converts with
 * consign.ref. An invalid tof gives NaN, and so does gate 30 when the ATFM flag is set, in both
 * modes.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public final class CaptureIndicatorAmpPeak extends ACaptureIndicator {

	public CaptureIndicatorAmpPeak() {
		super(CaptureMeasIdentite.MEASURE_AMP_PEAK, EnumDataType.AMPLITUDE);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		EnumUnit amp = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode()
		    .getValue();
		return getOrganisedEnumUnits(super.getEnumUnits(), amp);
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator out,
	    final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {

			@Override
			public final PeakIndicator run() throws InterruptedException {
				double value;
				final Peak peak = new Peak();
				final int[] shots;
				// PEAK reads the single shot consign.shot modulo shotCount. MAX_PEAK scans all
				// shots, and other types throw.
				switch (consign.algoType) {
				case PEAK:
					shots = new int[1];
					shots[0] = consign.shot % consign.shotCount;
					peak.shot = consign.shot;
					break;
				case MAX_PEAK:
					shots = new int[consign.shotCount];
					for (int i = 0; i < consign.shotCount; ++i) {
						shots[i] = i;
					}
					break;
				default:
					throw new UnsupportedOperationException();
				}
				peak.skewIndex = consign.skewIndex;
				Peak maxPeak;
				// FTP is tested before ATFM, so it wins if both flags are set.
				if (consign.isFTP) {
					maxPeak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak);
				} else if (consign.isATFM) {
					maxPeak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak, consign);
				} else {
					maxPeak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate,
					    shots,
					    consign.shotCount, consign.signalForm, peak);
				}

				// Negative or non-finite tof gives NaN, while a tof of 0 is still converted.
				if (maxPeak.tof < 0 || Double.isInfinite(maxPeak.tof) || Double.isNaN(maxPeak.tof)) {
					value = Double.NaN;
				} else {
					// With the ATFM flag, gate 30 never produces a value.
					if (consign.isATFM && consign.gate == 30) {
						value = Double.NaN;
					} else {
						double dynamic = consign.dynamic;
						// For example an amplitude reference of 100 with dynamic 2 gives a
						// reference of 50 for getAmpValue.
						double ag = (consign.modelImmutable.getAmplitudeRefValue() / dynamic);
						value = getAmpValue(maxPeak, consign.unit, ag);
					}
				}

				out.setValue(value);
				out.setShot(maxPeak.shot);
				out.setSkew(consign.skewIndex);
				return out;

			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if (consign == null) {
					return null;
				}
				double value;
				final AmpTof state = new AmpTof();
				preCompute(state, consign);
				value = Double.NaN;
				// Review likewise rejects only negative or non-finite tof, so tof 0 passes.
				if (((state.tof < 0)) || Double.isInfinite(state.tof) || Double.isNaN(state.tof)) {
					value = Double.NaN;
				} else {
					if (consign.unit == EnumUnit.DECIBEL) {
						final AmpDecibelUnit dec = new AmpDecibelUnit(consign.ref);
						// For rectified signals a negative amplitude is flipped in place, so -30
						// becomes 30. computeResult later sees the flipped state.amp.
						if (consign.signalForm == EnumSignalForm.RECTIFIED) {
							if (state.amp < 0) {
								state.amp = -state.amp;
							}
						}
						value = dec.getDisplayed(state.amp);
					} else if (consign.unit == EnumUnit.PERCENT) {
						// amplitude en %
						final AmpPercentUnit norm = new AmpPercentUnit(consign.ref);
						if (consign.signalForm == EnumSignalForm.RECTIFIED) {
							if (state.amp < 0) {
								state.amp = -state.amp;
							}
						}
						value = norm.getDisplayed(state.amp);
					} else {
						// Unlike the DAC indicator, an unknown unit gives NaN here instead of
						// throwing.
						value = Double.NaN;
					}

				}
				// The gate 30 rule is applied after conversion, overriding whatever value was
				// computed.
				if (consign.isAtfm && consign.gate == 30) {
					value = Double.NaN;
				}
				// computeResult builds the review result from the value and the state, NaN
				// included.
				return computeResult(consign, value, state);
			}
		};
	}

}
