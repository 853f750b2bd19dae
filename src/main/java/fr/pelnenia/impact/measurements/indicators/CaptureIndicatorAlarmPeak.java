/*
 * Defines the alarm-peak indicator, offered in both acquisition and relecture, with the preferred
 * amplitude unit listed first. Its acquisition algorithm finds the maximum peak over every shot of
 * a salvo using an FTP, ATFM, all-gates or single-gate search, converts it to the requested unit
 * and updates the alarm context. Its relecture algorithm delegates to computeResult with NaN as
 * default.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.EnumAlgoType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorAlarmPeak extends ACaptureIndicator {

	public CaptureIndicatorAlarmPeak() {
		super(CaptureMeasIdentite.MEASURE_ALARM_PEAK, EnumDataType.ALARM);
	}

	@Override public boolean isAvailableAcquisition() {
		return true;
	}

	@Override public boolean isAvailableRelecture() {
		return true;
	}

	@Override public List<EnumUnit> getEnumUnits() {
		List<EnumUnit> enumUnits = super.getEnumUnits();
		// Read from the preferences on each call, so a changed preference reorders the units on
		// the next call.
		EnumUnit preferUnit = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode().getValue();
		return getOrganisedEnumUnits(enumUnits, preferUnit);
	}

	@Override public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator value, CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
			@Override public PeakIndicator run() throws InterruptedException {
				Peak maxPeak = new Peak();
				// Written onto the shared consign before the switch, so the MAX_PEAK branch is the
				// one taken.
				consign.algoType = EnumAlgoType.MAX_PEAK;
				switch (consign.algoType) {
					case MAX_PEAK -> {
						// Shot indices 0 to shotCount - 1, e.g. a count of 3 gives {0, 1, 2}, and
						// a count of 0 gives an empty array.
						int[] bids = new int[consign.shotCount];
						for (int i = 0; i < consign.shotCount; i++) {
							bids[i] = i;
						}
						maxPeak.skewIndex = consign.skewIndex;
						Peak peak;
						// FTP is checked before ATFM, and both before the gate number.
						if(consign.isFTP) {
							peak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, bids, maxPeak);
						} else if(consign.isATFM) {
							peak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, bids, maxPeak,consign);
						} else if(consign.gate == 101) {
							// Gate 101 searches every gate, and the gate holding the peak is
							// recorded on the result.
							peak = computeAllGatesMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, bids, consign.shotCount, consign.signalForm, maxPeak,consign.gatesAlarm);
							value.setGate(peak.gateId);
						} else {
							peak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, bids, consign.shotCount, consign.signalForm, maxPeak);
						}
						double result=0;
						// A negative time of flight, or TOFD mode, gives NaN and calls checkAlarm
						// instead of setStartAlarmTime.
						if (peak.tof >= 0 && ! consign.isTofd) {
							double maxAmp = consign.dynamic;
							// Scale factor is the reference amplitude over the dynamic, e.g. 80
							// over 100 gives 0.8; in double arithmetic a zero dynamic gives an
							// infinite or NaN factor, not an exception.
							double a = consign.modelImmutable.getAmplitudeRefValue() / maxAmp;
							result = getAmpValue(peak, consign.unit, a);
							consign.alarmContext.setStartAlarmTime();
						} else {
							result = Double.NaN;
							consign.alarmContext.checkAlarm();
						}
						// The value object passed in is filled and returned rather than a new one.
						value.setValue(result);
						value.setShot(peak.shot);
						value.setSkew(consign.skewIndex);
						return value;
					}
				
					default -> throw new UnsupportedOperationException();
				}
			};
		};
	}

	@Override public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override public ICaptureRelIndicatorResult run() throws InterruptedException {
				// A new AmpTof is passed on every run.
				return computeResult(consign, Double.NaN, new AmpTof());
			};
		};
	}
}
