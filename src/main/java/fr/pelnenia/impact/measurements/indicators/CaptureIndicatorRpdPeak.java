/*
 * Computes a peak distance indicator, in millimetres or inches, for both acquisition and
 * relecture. In acquisition the algorithm picks the shots to search and finds the maximum peak
 * with the FTP, ATFM or gate routine. It then converts the peak's tof sample index into time and
 * projects it along the shot's ray path to get a distance. In relecture, preCompute supplies the
 * peak, its tof goes straight to the ray-path computation, and computeResult packages the value.
 * Both paths keep the value at NaN for a negative tof, in TOFD or bras sinus mode, or when no ray
 * path exists.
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
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureIndicatorRpdPeak extends ACaptureIndicator
{
    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public CaptureIndicatorRpdPeak()
    {
        // Registers the indicator under the RPD peak measure identity with the FPD data type.
        super(CaptureMeasIdentite.MEASURE_RPD_PEAK, EnumDataType.FPD);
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
        // The distance unit chosen in the application preferences sets the order of the parent's
        // unit list.
        EnumUnit preferedDistanceUnit = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue();
        return getOrganisedEnumUnits(super.getEnumUnits(), preferedDistanceUnit);
    }

    @Override
    public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign)
    {
        return new ACaptureAcqAlgo()
        {

            @Override
            public PeakIndicator run() throws InterruptedException
            {
                // maxPeak carries the shot and skew into the chosen search routine, whose returned
                // peak replaces it.
                Peak maxPeak = new Peak();
                int[] shotPeaks;
                switch (consign.algoType)
                {
                    case PEAK:
                        // PEAK searches a single shot: the requested shot folded into the shot
                        // range. For example, shot 10 with shotCount 4 searches index 2, while
                        // maxPeak.shot keeps the unfolded 10.
                        shotPeaks = new int[] {consign.shot % consign.shotCount};
                        maxPeak.shot = consign.shot;
                        break;
                    case MAX_PEAK:
                        // MAX_PEAK searches every shot index from 0 to shotCount - 1, and the
                        // search routine reports which shot held the peak.
                        shotPeaks = new int[consign.shotCount];
                        for (int shotIndex = 0; shotIndex < consign.shotCount; shotIndex = shotIndex + 1)
                        {
                            shotPeaks[shotIndex] = shotIndex;
                        }
                        break;
                    default:
                        // Any other algorithm type throws instead of searching no shot.
                        throw new UnsupportedOperationException();
                }
                maxPeak.skewIndex = consign.skewIndex;
                // The peak search and the time base below use the same FTP, then ATFM, then gate
                // order, so a consign flagged as both FTP and ATFM is treated as FTP in both
                // places.
                if (consign.isFTP)
                {
                    maxPeak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, shotPeaks, maxPeak);
                }
                else if (consign.isATFM)
                {
                    maxPeak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, shotPeaks, maxPeak, consign);
                }
                else
                {
                    maxPeak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, shotPeaks, consign.shotCount, consign.signalForm, maxPeak);
                }
                double t0 = 0;
                double dt = 0;

                // The balayage is cast to FTP or ATFM by those same flags, so the flags must match
                // its real type or the cast throws ClassCastException.
                Balayage b = consign.balayage;

                if (consign.isFTP)
                {
                    Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    t0 = FTPTools.getT0(mat, (FTP) b);
                    dt = FTPTools.getDt(mat, (FTP) b);
                }
                else if (consign.isATFM)
                {
                    Materiau mat = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
                    t0 = FTPTools.getT0(mat, (ATFM) b);
                    dt = FTPTools.getDt(mat, (ATFM) b);
                }
                else
                {
                    // For a gate, the time origin stays 0 and the step is the sampling period.
                    dt = consign.modelImmutable.getSamplingPeriod();
                }
                // Converts the sample index to time: t0 = 100, dt = 10 and tof = 25 give 100 + 10
                // * 25 = 350.
                double tofInNs = t0 + dt * maxPeak.tof;

                double valueInMm = Double.NaN;
                RayPath3D rayPath;
                // A negative tof means no peak was found. A distance is computed only outside TOFD
                // and bras sinus modes and when a ray path exists; otherwise the value stays NaN.
                if (maxPeak.tof >= 0 && !consign.isTofd && !consign.isBrasSinus && consign.hasRayPath)
                {

                    // maxPeak.shot may be unfolded (see PEAK above), so it is reduced modulo
                    // shotCount before the ray path is looked up.
                    int shot = maxPeak.shot % consign.shotCount;
                    rayPath = consign.modelImmutable.getRayPath3D(shot);
                    if ((ImpactTools.isDeltaGateId(consign.gate) ||
                        (consign.porte != null && consign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)))
                    {
                        // si c'est la gate delta ou si la porte active est en mode synchronisé, on cherche les maxi au bon endroit
                        rayPath = ImpactRaypathTools.getRayPathforSynchronizedGate(rayPath, consign.inputSegment);
                        // With the synchronized ray path, the time is recomputed from the tof
                        // without the t0 offset.
                        tofInNs = dt * maxPeak.tof;
                    }

                    // For the delta gate only the ray path is adjusted; no distance is computed
                    // and the value stays NaN.
                    if (!ImpactTools.isDeltaGateId(consign.gate))
                    {
                        valueInMm = ImpactRaypathTools.computeEchoRaypath(consign.model, rayPath, tofInNs, consign.transducerPositionning);
                    }

                    if (consign.unit == EnumUnit.INCH)
                    {
                        // The ray-path result is taken as millimetres and converted only when
                        // inches are requested.
                        valueInMm = new DistanceInchUnit().getDisplayed(valueInMm);
                    }
                }

                peakIndicator.setValue(valueInMm);
                // The reported shot is maxPeak.shot as returned, not the folded index used for the
                // ray path.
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

            @SuppressWarnings("boxing")
            @Override
            public ICaptureRelIndicatorResult run() throws InterruptedException
            {
                // A null consign gives a null result instead of an exception.
                if (consign == null)
                {
                    return null;
                }
                AmpTof maxPeakInfo = new AmpTof();
                // preCompute fills maxPeakInfo from the consign before any test on its tof.
                preCompute(maxPeakInfo, consign);
                Double measureValue = Double.NaN;

                // Uses the same gating as acquisition, but here the tof is passed directly, with
                // the consign's local ray path and no t0 or dt conversion.
                if (!(maxPeakInfo.tof < 0) && !consign.isTofd && !consign.isBrasSinus && consign.hasRayPath)
                {
                    if (!ImpactTools.isDeltaGateId(consign.gate))
                    {
                        measureValue = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, consign.localRaypathPeakData, maxPeakInfo.tof, consign.transducerPositionning);
                    }

                    if (consign.unit == EnumUnit.INCH)
                    {
                        measureValue = new DistanceInchUnit().getDisplayed(measureValue);
                    }
                }

                // computeResult receives the peak info alongside the value, even when the value is
                // NaN.
                return computeResult(consign, measureValue, maxPeakInfo);
            }

        };
    }

}
