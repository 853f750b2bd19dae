/*
 * Computes the time of flight at the envelope peak of an A-Scan, both during acquisition and
 * during replay (relecture). In acquisition, the code picks the shots to search, then finds the
 * peak with an FTP, ATFM or gate-based search. It turns the peak's sample index into time with T0
 * and Dt, adds the gate's synchro time, and can convert the result to a soundpath in millimetres.
 * In replay, preCompute fills an AmpTof whose tof is filtered, optionally converted to millimetres
 * and passed to computeResult. FTP or ATFM consigns, and gate 32 outside FTP/ATFM scans, always
 * give NaN.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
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
import fr.pelnenia.impact.util.ImpactTools;

/**
 * L'indicateur permet de fournir le temps de vol en enveloppe au niveau du pic d'un A-Scan.<br/>
 */
public class CaptureIndicatorTofPeak extends ACaptureIndicator {

    public CaptureIndicatorTofPeak() {
        super(CaptureMeasIdentite.MEASURE_TOF_PEAK, EnumDataType.TIME_OF_FLIGHT);
    }

    // ------------------------------------------------------------------------
    // Implementation
    // ------------------------------------------------------------------------

    @Override
    public boolean isAvailableAcquisition() {
        // Offered in both acquisition and replay, with no condition.
        return true;
    }

    @Override
    public boolean isAvailableRelecture() {
        return true;
    }

    @Override
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator measIndicator, CaptureAcqIndicatorConsign acqConsign) {
        return new ACaptureAcqAlgo() {

            @Override
            public final PeakIndicator run() throws InterruptedException {
                // Holds the shot indexes the peak search scans; which ones depends on the algo
                // type.
                int[] shotIndexes;
                Peak maxPeak = new Peak();
                switch (acqConsign.algoType) {
                    case PEAK:
                        // PEAK keeps the consign's shot on the peak and searches only that shot,
                        // reduced modulo shotCount; for example, shot 37 with 16 shots searches
                        // index 5.
                        maxPeak.shot = acqConsign.shot;
                        shotIndexes = new int[] { acqConsign.shot % acqConsign.shotCount };
                        break;
                    case MAX_PEAK:
                        // MAX_PEAK searches every shot from 0 to shotCount - 1.
                        shotIndexes = new int[acqConsign.shotCount];
                        for (int i = 0; i < acqConsign.shotCount; ++i) {
                            shotIndexes[i] = i;
                        }
                        break;
                    default:
                        // Any other algo type has no peak strategy here and is rejected.
                        throw new UnsupportedOperationException();
                }

                // The skew is set before the search because the peak object is handed to it and
                // replaced by its result.
                maxPeak.skewIndex = acqConsign.skewIndex;
                // FTP takes priority over ATFM, and both over the gate search; the gate search
                // also needs the sampling model, gate, shot count and signal form.
                maxPeak = acqConsign.isFTP ? computeFtpMaxPeak(acqConsign.frameReaderManager, acqConsign.salvo, shotIndexes, maxPeak)
                        : acqConsign.isATFM ? computeAtfmMaxPeak(acqConsign.frameReaderManager, acqConsign.salvo, shotIndexes, maxPeak, acqConsign)
                                : computeGateMaxPeak(acqConsign.frameReaderManager, acqConsign.modelImmutable, acqConsign.salvo, acqConsign.gate, shotIndexes,
                                        acqConsign.shotCount, acqConsign.signalForm, maxPeak);
                // Calcul de T0 et Dt
                double synchrotime = 0.;
                // TODO si refactoring d'ATFM, déplacer dans une classe util ?
                final Balayage rafale = acqConsign.balayage;
                // T0 and Dt turn the peak's sample index into a time; FTP and ATFM read them from
                // the part's material and the scan cast to its concrete type.
                double dataT0;
                double dataDt;
                if (acqConsign.isFTP) {
                    Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    dataT0 = FTPTools.getT0(materiau, (FTP) rafale);
                    dataDt = FTPTools.getDt(materiau, (FTP) rafale);
                } else if (acqConsign.isATFM) {
                    Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    dataT0 = FTPTools.getT0(materiau, (ATFM) rafale);
                    dataDt = FTPTools.getDt(materiau, (ATFM) rafale);
                } else {
                    // Outside FTP and ATFM, time starts at zero and one sample lasts one sampling
                    // period.
                    dataT0 = 0.;
                    dataDt = acqConsign.modelImmutable.getSamplingPeriod();
                }

                // Valeur affichée
                double value;
                // A negative tof is treated as no peak; FTP and ATFM values are not shown at all.
                if ((maxPeak.tof < 0) || acqConsign.isATFM || acqConsign.isFTP) {
                    value = Double.NaN;
                } else {
                    // The shot is reduced modulo shotCount so it can index the model's raypaths.
                    final int shot = maxPeak.shot % acqConsign.shotCount;
                    // Example: T0 0, Dt 0.02 and a peak at sample 150 give 3.0.
                    value = dataT0 + dataDt * maxPeak.tof;
                    // For a delta gate or a synchronised gate, T0 is dropped and only Dt times the
                    // index is kept.
                    if (ImpactTools.isDeltaGateId(acqConsign.gate) || (acqConsign.porte != null && acqConsign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
                        value = dataDt * maxPeak.tof;
                    }

                    // Delta gates get no synchro time; every other gate adds the one derived for
                    // this gate and Dt.
                    if (!ImpactTools.isDeltaGateId(acqConsign.gate)) {
                        synchrotime = getSynchroTime(acqConsign, dataDt, acqConsign.gate);
                        value += synchrotime;
                    }
                    // Si l'unité est en mm, on a besoin d'un modèle géométrique valide
                    if (acqConsign.unit == EnumUnit.MILIMETER) {
                        // A millimetre value needs a raypath; without one, the value becomes NaN.
                        if (acqConsign.hasRayPath) {
                            RayPath3D rp = acqConsign.modelImmutable.getRayPath3D(shot);
                            // The raypath is swapped for the one built from the input segment,
                            // matching the T0-free time computed for these gates.
                            if (ImpactTools.isDeltaGateId(acqConsign.gate) || (acqConsign.porte != null && acqConsign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
                                rp = ImpactRaypathTools.getRayPathforSynchronizedGate(rp, acqConsign.inputSegment);
                            }
                            // Converts the time along the raypath into a soundpath distance.
                            value = ImpactRaypathTools.computeSoundpath(rp, value);
                        } else {
                            value = Double.NaN;
                        }
                    }
                }
                // Toujours NaN pour la porte 32 hors FTP et ATFM
                if ((acqConsign.gate == 32) && !ImpactTools.isBalayageFTP(acqConsign.rafale) && !ImpactTools.isBalayageATFM(acqConsign.rafale)) {
                    // Gate 32 overrides whatever was computed, unless the scan is FTP or ATFM.
                    measIndicator.setValue(Double.NaN);
                } else {
                    measIndicator.setValue(value);
                }
                // Shot and skew are recorded even when the value is NaN.
                measIndicator.setShot(maxPeak.shot);
                measIndicator.setSkew(acqConsign.skewIndex);
                return measIndicator;
            }
        };
    }

    @Override
    public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
        return new ACaptureRelAlgo() {

            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException {
                // A missing consign yields a null result without any computation.
                if (consign == null) {
                    return null;
                }
                // preCompute fills this holder with the peak's amplitude and tof before any
                // display value is derived.
                final ACaptureRelAlgo.AmpTof calAmpTof = new ACaptureRelAlgo.AmpTof();

                // Calcul du pic
                preCompute(calAmpTof, consign);

                // Les valeurs affichées
                Double value = Double.NaN;
                // Infinite and NaN tofs are rejected here as well as negative ones; the tof is
                // then used directly, with no T0/Dt step.
                if ((calAmpTof.tof < 0) || Double.isInfinite(calAmpTof.tof) || Double.isNaN(calAmpTof.tof) || consign.isAtfm || consign.isFtp) {
                    value = Double.NaN;
                } else {
                    if (consign.unit == EnumUnit.MILIMETER) {
                        if (consign.hasRayPath) {
                            // The millimetre value uses the consign's peak raypath.
                            value = ImpactRaypathTools.computeSoundpath(consign.localRaypathPeakData, calAmpTof.tof);
                        } else {
                            value = Double.NaN;
                        }
                    } else {
                        value = calAmpTof.tof;
                    }
                }
                // Toujours NaN pour la porte 32 hors FTP et ATFM
                if ((consign.gate == 32) && !ImpactTools.isBalayageFTP(consign.rafale) && !ImpactTools.isBalayageATFM(consign.rafale)) {
                    // Same gate 32 rule as in acquisition, applied after the unit conversion.
                    value = Double.NaN;
                }
                // computeResult packages the display value together with the amplitude and tof.
                return computeResult(consign, value, calAmpTof);
            }
        };
    }
}
