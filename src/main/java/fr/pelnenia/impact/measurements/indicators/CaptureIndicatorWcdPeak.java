/*
 * Defines the WCD peak indicator, which turns the strongest echo found in gate, FTP or ATFM data
 * into a distance along the weld ray path. During acquisition, buildAcqAlgo returns an algorithm
 * that picks the shots to search, calls the shared max-peak helpers of ACaptureAcqAlgo, converts
 * the peak sample index to seconds and passes that time to ImpactRaypathTools.computeEchoDistance.
 * During review, buildRelAlgo lets preCompute fill an amplitude/time pair and computeResult wrap
 * the distance. Both paths yield NaN when the configuration or the peak does not allow a distance.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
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
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureIndicatorWcdPeak extends ACaptureIndicator {

    public CaptureIndicatorWcdPeak() {
        super(CaptureMeasIdentite.MEASURE_WCD_PEAK, EnumDataType.WCD);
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
        // Orders the inherited unit list by the distance unit chosen in the application
        // preferences, which is read again on each call.
        return getOrganisedEnumUnits(super.getEnumUnits(), GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
    }


    @Override
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator,
                                                    final CaptureAcqIndicatorConsign consign) {

        // Each call builds a new anonymous algorithm that captures the caller's indicator and
        // consign; run fills and returns that same indicator.
        return new ACaptureAcqAlgo() {

            @Override
            public PeakIndicator run() throws InterruptedException {
                final Peak peak = new Peak();

                final int[] shots;
                // PEAK searches only the requested shot, wrapped into range: with shotCount 64,
                // shot 70 searches shot 6, while peak.shot keeps 70 until a valid peak overwrites
                // it. MAX_PEAK searches every shot from 0 to shotCount - 1.
                switch (consign.algoType) {
                    case PEAK:
                        shots = new int[]{consign.shot % consign.shotCount,};
                        peak.shot = consign.shot;
                        break;
                    case MAX_PEAK:
                        shots = new int[consign.shotCount];
                        for (int cpt = 0; cpt < consign.shotCount; cpt++) {
                            shots[cpt] = cpt;
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }

                // The skew index must be set before the helpers run, because the gate helpers use
                // it to offset into skew-by-skew peak data.
                peak.skewIndex = consign.skewIndex;
                // FTP is checked before ATFM, and gate data is the fallback; each helper first
                // resets amp to 0 and tof to -1, so tof stays -1 when no shot qualifies.
                final Peak p;
                if (consign.isFTP) {
                    p = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak);
                } else if (consign.isATFM) {
                    p = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak, consign);
                } else {
                    p = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo,
                            consign.gate, shots, consign.shotCount, consign.signalForm, peak);
                }
                double t0 = 0.0;
                Balayage b = consign.balayage;
                double dt;

                // t0 and dt must come from the same branch as the peak: FTP and ATFM times depend
                // on the part material and on the scan cast to its concrete type, while gate peaks
                // use the model sampling period with t0 left at 0.
                if (consign.isFTP) {
                    Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    t0 = FTPTools.getT0(materiau, (FTP) b);
                    dt = FTPTools.getDt(materiau, (FTP) b);
                } else if (consign.isATFM) {
                    Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    t0 = FTPTools.getT0(materiau, (ATFM) b);
                    dt = FTPTools.getDt(materiau, (ATFM) b);
                } else {
                    dt = consign.modelImmutable.getSamplingPeriod();
                }
                // Converts the sample index to seconds; for example t0 = 0, dt = 1e-8 s and tof =
                // 250 give 2.5e-6 s.
                double peakTofInSecond = t0 + (dt * p.tof);

                double indicatorValue = Double.NaN;
                // A distance is computed only for a found peak (tof >= 0) on a weld setup that is
                // not TOFD and not a nozzle and has a ray path; otherwise the value stays NaN.
                if (p.tof >= 0 && !consign.isTofd && consign.isWeld && consign.hasRayPath && !consign.isNozzle) {
                    // Wraps the shot into range so the ray path of that shot is used.
                    int currentShot = p.shot % consign.shotCount;

                    RayPath3D path = consign.modelImmutable.getRayPath3D(currentShot);
                    // For a delta gate or a synchronized gate, the ray path is replaced by the one
                    // for the input segment and t0 is left out of the time.
                    if (ImpactTools.isDeltaGateId(consign.gate) ||
                            ((consign.porte != null) && (consign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE))) {
                        path = ImpactRaypathTools.getRayPathforSynchronizedGate(path, consign.inputSegment);
                        peakTofInSecond = dt * p.tof;
                    }
                    TransducerPositionning positionning = consign.transducerPositionning;
                    // Delta gates keep NaN: their path is still adjusted above, but no distance is
                    // taken.
                    if (!ImpactTools.isDeltaGateId(consign.gate)) {
                        indicatorValue = ImpactRaypathTools.computeEchoDistance(consign.model, path, peakTofInSecond, positionning, consign.repereControl);
                    }
                    // The distance is converted for display only when the consign asks for inches;
                    // other units keep the value as returned.
                    if (consign.unit == EnumUnit.INCH) {
                        indicatorValue = new DistanceInchUnit().getDisplayed(indicatorValue);
                    }
                }

                peakIndicator.setValue(indicatorValue);
                // For PEAK with no valid peak, the shot reported is the unwrapped consign shot set
                // at the start.
                peakIndicator.setShot(p.shot);
                peakIndicator.setSkew(consign.skewIndex);

                return peakIndicator;
            }
        };
    }

    @Override
    public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {

        return new ACaptureRelAlgo() {

            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException {

                // A missing consign gives a null result rather than a NaN value.
                if (consign == null) {
                    return null;
                }
                final AmpTof ampTof = new AmpTof();

                // preCompute fills amplitude and time of flight; ampTof.tof is passed straight to
                // computeEchoDistance, with no sample-to-second conversion here.
                preCompute(ampTof, consign);

                Double value = Double.NaN;
                // Same conditions as in acquisition, plus an infinite time of flight is rejected;
                // the ray path and control frame come from the consign rather than from the model.
                if (!(ampTof.tof < 0) && !consign.isTofd && consign.isWeld && !Double.isInfinite(ampTof.tof) && consign.hasRayPath && !consign.isNozzle) {
                    if (!ImpactTools.isDeltaGateId(consign.gate)) {
                        value = ImpactRaypathTools.computeEchoDistance(consign.currentImpact,
                                consign.localRaypathPeakData,
                                ampTof.tof, consign.transducerPositionning, consign.repereControlData);
                    }
                    if (consign.unit == EnumUnit.INCH) {
                        value = new DistanceInchUnit().getDisplayed(value);
                    }
                } else {
                    value = Double.NaN;
                }

                // computeResult also receives NaN values, so a result object is returned even when
                // no distance applies.
                return computeResult(consign, value, ampTof);
            }
        };
    }
}
