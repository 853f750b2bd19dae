/*
 * Computes the true-depth indicator of a peak, once for acquisition and once for review
 * (relecture), and turns both off when the global impact node is a CAO 2D5 case. The acquisition
 * algorithm picks one shot or all shots of the skew. It finds the peak with the FTP, ATFM or gate
 * routine, turns its time of flight into a time t0 + dt·tof, and passes that time through the
 * ray-path tool to get a depth. The review algorithm gets the time of flight from preCompute
 * instead and ends in computeResult. In both, the result stays NaN unless a ray path is available
 * and the data is neither TOFD nor ATFM, and it is converted to inches when the consign asks for
 * it.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.CaptureAtfmUtil;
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
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

/**
 * class of indicator TrueDepthPeak
 */
public class CaptureIndicatorTrueDepthPeak extends ACaptureIndicator {

	public CaptureIndicatorTrueDepthPeak() {
		super(CaptureMeasIdentite.MEASURE_TRUE_DEPTH_PEAK, EnumDataType.TRUE_DEPTH_PEAK);
	}

	@Override
	public boolean isAvailableAcquisition() {
		// The answer comes from the global context at call time, so it can change between two
		// calls.
		return !isCao2D5();
	}

	@Override
	public boolean isAvailableRelecture() {
		return !isCao2D5();
	}

	/**
	 * Static and shared by both availability checks. It reads the current impact node each time it
	 * is called.
	 */
	public static boolean isCao2D5() {
		return ImpactTools.isCao2D5(DefaultContext.getGlobalContext().getImpactNode().getValue());
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		// Combines the inherited unit list with the distance unit currently set in the preferences
		// node, which is read again on every call.
		return getOrganisedEnumUnits(super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator p, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
            @Override
            public PeakIndicator run() throws InterruptedException {

                int[] shotTable = null;
                // A fresh Peak whose shot is set here only for PEAK; for MAX_PEAK the search
                // routine chosen below supplies the shot.
                Peak peak = new Peak();
                // get shot to treat (source data fits shot dimension for each skew)
                switch (consign.algoType) {
                    case PEAK:
                        shotTable = new int[1];
                        // Reduces the global shot index to an index inside the skew's shot
                        // dimension, e.g. shot 37 with shotCount 16 gives 5, while peak.shot keeps
                        // the unreduced 37.
                        shotTable[0] = consign.shot % consign.shotCount;
                        peak.shot = consign.shot;
                        break;
                    case MAX_PEAK:
                        // MAX_PEAK searches every shot from 0 to shotCount - 1.
                        shotTable = new int[consign.shotCount];
                        for (int i = 0; i < consign.shotCount; i++) {
                            shotTable[i] = i;
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }
                peak.skewIndex = consign.skewIndex;
                // Exactly one search routine runs, and FTP takes precedence over ATFM when both
                // flags are set.
                if (consign.isFTP) {
                    peak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, shotTable, peak);
                } else if (consign.isATFM) {
                    peak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, shotTable, peak, consign);
                } else {
                    peak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, shotTable, consign.shotCount, consign.signalForm, peak);
                }
                double depth = 0.0d;
                Balayage b = consign.balayage;
                double dt;
                double t0;
                if (consign.isFTP) {
                    Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    t0 = FTPTools.getT0(mat, (FTP) b);
                    dt = FTPTools.getDt(mat, (FTP) b);
                } else if (consign.isATFM) {
                    Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    t0 = FTPTools.getT0(mat, (ATFM) b);
                    dt = FTPTools.getDt(mat, (ATFM) b);
                } else {
                    t0 = 0.;
                    dt = consign.modelImmutable.getSamplingPeriod();
                }
                // Here depth is a time and not yet a distance, e.g. t0 = 2, dt = 0.5, tof = 10
                // gives 7; in the gate case t0 is 0, so it is samplingPeriod·tof.
                depth = t0 + (dt * peak.tof);

                // Stays NaN unless tof is non-negative, the data is not TOFD, the consign is not
                // ATFM and a ray path exists.
                double value_aux = Double.NaN;
                if (peak.tof >= 0 && !consign.isTofd && !consign.isATFM && consign.hasRayPath) {
                    final int shot = peak.shot;

                    // peak.shot may still be the unreduced global index, so it is reduced modulo
                    // shotCount before the ray path is looked up.
                    RayPath3D rp = consign.modelImmutable.getRayPath3D(shot % consign.shotCount);
                    if (ImpactTools.isDeltaGateId(consign.gate)
                            || (consign.porte != null && consign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
                        // For a delta gate or a synchronised gate, the ray path is rebased on the
                        // input segment and t0 is dropped, so the time is measured from the
                        // synchronisation.
                        rp = ImpactRaypathTools.getRayPathforSynchronizedGate(rp, consign.inputSegment);
                        depth = dt * peak.tof;
                    }

                    // Tests the sweep type of the rafale and not the consign flag. Gate 29 takes
                    // away the ATFM profile depth and gate 30 uses the profile depth alone, e.g.
                    // depth 12 and profile 4 give 8 for gate 29; any other gate throws.
                    if (ImpactTools.isBalayageATFM(consign.rafale)) {
                        double time = Double.NaN;
                        if (consign.gate == 29) {
                            time = depth - peak.atfmProfileDepth;
                        } else if (consign.gate == 30) {
                            time = peak.atfmProfileDepth;
                        } else {
                            throw new UnsupportedOperationException();
                        }
                        value_aux = ImpactRaypathTools.getIndicatorTrueDepth(consign.model, consign.rafale, time, consign.inputSegment, rp, consign.salvo, consign.gate);
                    } else {
                        value_aux = ImpactRaypathTools.getIndicatorTrueDepth(consign.model, consign.rafale, depth, consign.inputSegment, rp, consign.salvo, consign.gate);
                    }
                    // convert to bench unit
                    if (consign.unit == EnumUnit.INCH) {
                        value_aux = new DistanceInchUnit().getDisplayed(value_aux);
                    }
                }

                // The caller's PeakIndicator is changed in place and returned, with the shot found
                // by the search.
                p.setValue(value_aux);
                p.setShot(peak.shot);
                p.setSkew(consign.skewIndex);
                return p;
            }
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException {
                // A null consign gives a null result, not an exception.
                if (consign == null) {
                    return null;
                }
                // compute double coordinates of value
                AmpTof ampTof = new AmpTof();
                // Fills ampTof with the time of flight and shot read from the consign.
                preCompute(ampTof, consign);

                double value = Double.NaN;
                // A NaN or infinite time of flight leaves value at NaN, and it is still passed on
                // to computeResult.
                if (!Double.isInfinite(ampTof.tof) && !Double.isNaN(ampTof.tof)
                        && !consign.isTofd && !consign.isAtfm && consign.hasRayPath) {
                    if (ImpactTools.isBalayageATFM(consign.rafale)) {
                        Impact impact = consign.currentImpact;
                        // Maps the shot, taken as a specimen column, onto a profile column by the
                        // ratio of column counts. Multiplying first keeps precision before the
                        // integer division truncates, e.g. shot 10, 50 profile and 100 specimen
                        // columns give 5.
                        int i = ampTof.shot * CaptureAtfmUtil.getProfileColumnCount(impact, consign.salvo) / CaptureAtfmUtil.getSpecimenColumnCount(impact, consign.salvo);
                        // The profile time is read from the source of gate 30 at column i and at
                        // the increment and scanning cursor positions.
                        double x = ACaptureIndicator.computeProfileTime(consign.srcRetreiver.getSource(consign.salvo, 30), consign.incrementCursorDataIndex,
                                consign.scanningCursorDataIndex, i);
                        double time = ampTof.tof;
                        // Gates other than 29 and 30 keep the raw time of flight here.
                        if (consign.gate == 30) {
                            time = x;
                        } else if (consign.gate == 29) {
                            time = ampTof.tof - x;
                        }
                        value = ImpactRaypathTools.getIndicatorTrueDepth(consign.currentImpact, consign.rafale, time, consign.src.getNumInputSegment(), consign.localRaypathPeakData, consign.salvo, consign.gate);
                    } else {
                        value = ImpactRaypathTools.getIndicatorTrueDepth(consign.currentImpact, consign.rafale, ampTof.tof, consign.src.getNumInputSegment(), consign.localRaypathPeakData, consign.salvo, consign.gate);
                    }
                    // convert to bench unit
                    if (consign.unit == EnumUnit.INCH) {
                        value = new DistanceInchUnit().getDisplayed(value);
                    }
                }

                return computeResult(consign, value, ampTof);
            }
		};
	}
}
