/*
 * Computes the peak amplitude under TCG as a value relative to a TCG reference, in decibels or
 * percent, both while acquiring and on review. The acquisition algorithm first chooses the shots
 * to search: one shot for PEAK, or every shot for MAX_PEAK. It then gets a peak from the FTP, ATFM
 * or gate search, turns the amplitude into a percentage of a reference and subtracts or scales by
 * the absolute TCG reference percentage. The review algorithm lets preCompute fill an AmpTof,
 * applies the same conversion using the reference carried by the consign, and passes the value to
 * computeResult.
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
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorAmpTcgPeak extends ACaptureIndicator {

    public CaptureIndicatorAmpTcgPeak() {
        super(CaptureMeasIdentite.MEASURE_AMP_TCG_PEAK, EnumDataType.AMPLITUDE_TCG_PEAK);
    }

    @Override
    public boolean isAvailableAcquisition() { return true; }

    @Override
    public boolean isAvailableRelecture() { return true; }

    @Override
    public List<EnumUnit> getEnumUnits() { return getOrganisedEnumUnits(super.getEnumUnits(), GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode().getValue()); }

    @Override
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator _indic, CaptureAcqIndicatorConsign consign) {
        return new ACaptureAcqAlgo() {
            @Override
            public PeakIndicator run() throws InterruptedException {
                final Peak maxPeak = new Peak();
                final int[] shotsToBeComputed;
                final Peak peak;
                switch (consign.algoType) {
                    case PEAK:
                        shotsToBeComputed = new int[1];
                        // The requested shot is reduced into the range 0 to shotCount-1, so shot 7
                        // with 5 shots searches shot 2. The peak still records the unreduced shot
                        // 7. A shotCount of zero throws ArithmeticException here.
                        shotsToBeComputed[0] = consign.shot % consign.shotCount;
                        maxPeak.shot = consign.shot;
                        break;
					case MAX_PEAK:
						// MAX_PEAK searches every shot in order, so 3 shots give {0, 1, 2}, and
						// the search picks the maximum among them.
						shotsToBeComputed = new int[consign.shotCount];
						for (int sht = 0; sht < consign.shotCount; ++sht) {
							shotsToBeComputed[sht] = sht;
						}
						break;
                    default:
                        throw new UnsupportedOperationException();
                }
                // The skew index is set on the seed peak before the search runs, so the compute
                // methods receive it.
                maxPeak.skewIndex = consign.skewIndex;

				// The flags are checked in a fixed order: FTP, then ATFM, then the gate search. If
				// both FTP and ATFM are set, FTP is used.
				if (consign.isFTP) {
					peak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo,
											 shotsToBeComputed, maxPeak);
				} else if (consign.isATFM) {
					peak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo,
											  shotsToBeComputed, maxPeak, consign);
				} else {
					peak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable,
											  consign.salvo, consign.gate,
											  shotsToBeComputed, consign.shotCount,
											  consign.signalForm, maxPeak);
				}

                // The value stays NaN unless the peak has a finite, non-negative time of flight,
                // the consign is not TOFD and TCG is on.
                double d = Double.NaN;
                if (peak.tof >= 0 && !consign.isTofd && consign.isTcg && !Double.isInfinite(peak.tof) && !Double.isNaN(peak.tof)) {
                    double dynamic = consign.dynamic;
                    // The amplitude reference is scaled down by the dynamic before the percent
                    // conversion, so a reference value of 100 with a dynamic of 2 gives 50.
                    double ref = consign.modelImmutable.getAmplitudeRefValue() / dynamic;
                    double amp = peak.amp;
                    if (consign.unit == EnumUnit.DECIBEL) {
                        d = new AmpDecibelUnit(Math.abs(consign.tcgRefPct)).getDisplayed(Math.abs(new AmpPercentUnit(ref).getDisplayed(amp)));
                    } else if (consign.unit == EnumUnit.PERCENT) {
                        // Percent mode gives a difference in points: an amplitude reading 80%
                        // against a TCG reference of 50% yields 30.
                        d = Math.abs(new AmpPercentUnit(ref).getDisplayed(amp)) - Math.abs(consign.tcgRefPct);
                    } else {
                        // Any unit other than decibel or percent ends the run with
                        // InterruptedException before anything is written to the indicator.
                        throw new InterruptedException();
                    }
                }
                _indic.setValue(d);
                // The shot comes from the peak the search returned, not from the consign. For
                // MAX_PEAK it is the shot where that peak was recorded.
                _indic.setShot(peak.shot);
                _indic.setSkew(consign.skewIndex);
                return _indic;
            }
        };
    }

    @Override
    public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
        return new ACaptureRelAlgo() {
            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException {
                // A null consign yields a null result, with no computation.
                if (consign == null) {return null;}
                AmpTof at = new AmpTof();
                preCompute(at, consign);
                Double value = Double.NaN;
                // The review guard rejects a zero or infinite time of flight. Unlike the
                // acquisition guard, it does not test for a negative time.
                if (at.tof != 0.0 && !Double.isInfinite(at.tof) && consign.isTcg && !consign.isTofd) {
                    if (consign.unit == EnumUnit.DECIBEL) {
                        // On review the reference comes from consign.ref directly; no dynamic is
                        // applied.
                        value = new AmpDecibelUnit(Math.abs(consign.tcgRefPct)).getDisplayed(Math.abs(new AmpPercentUnit(consign.ref).getDisplayed(at.amp)));
                    } else if (consign.unit == EnumUnit.PERCENT) {
                        value = Math.abs(new AmpPercentUnit(consign.ref).getDisplayed(at.amp)) - Math.abs(consign.tcgRefPct);
                    } else {
                        throw new InterruptedException();
                    }
                }
                // computeResult receives the value even when it is still NaN, together with the
                // AmpTof that preCompute filled.
                return computeResult(consign, value, at);
            }
        };
    }
}
