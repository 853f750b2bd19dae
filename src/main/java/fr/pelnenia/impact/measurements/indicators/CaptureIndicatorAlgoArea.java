/*
 * Computes statistics of depth, amplitude, sound path and time of flight over the region enclosed
 * by the review cursors. getResults turns the reference and measure cursor positions into
 * intervals on the raw scan, index, shot and sequence axes, builds a domain from them, and walks
 * every sample the data accessor iterator yields. Each sample with a finite TOF adds to running
 * sums and to min/max trackers, which also record where each extreme was found; the averages are
 * taken at the end. The result is cached in the areaResult field, and a cancel hook supplied by
 * the caller is polled before each sample.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

/**
 * One instance holds at most one computed result, so a new instance is needed for each fresh
 * computation, as the amplitude-average indicator does.
 */
public class CaptureIndicatorAlgoArea {

    /**
     * Callback polled once per sample; throwing InterruptedException aborts getResults and
     * propagates to its caller.
     */
    public interface ICheckCancel {
        public void checkCancel() throws InterruptedException;
    }
    /**
     * Result holder with an average for each quantity, and for each min and max the value plus the
     * index and scan positions (offsets added back), shot number and sequence number of the sample
     * that produced it. Quantities the computation does not track keep their default of 0.
     */
    public static class AreaResult {
        public double depthAvg;
        public double depthMin;
        public double indexDepthMin;
        public double scanDepthMin;
        public int shotDepthMin;
        public int seqDepthMin;

        public double depthMax;
        public double indexDepthMax;
        public double scanDepthMax;
        public int shotDepthMax;
        public int seqDepthMax;

        public double ampAvg;
        public double ampMin;
        public double indexAmpMin;
        public double scanAmpMin;
        public int shotAmpMin;
        public int seqAmpMin;

        public double ampMax;
        public double indexAmpMax;
        public double scanAmpMax;
        public int shotAmpMax;
        public int seqAmpMax;

        public double soundpathAvg;
        public double soundpathMin;
        public double indexSoundpathMin;
        public double scanSoundpathMin;
        public int shotSoundpathMin;
        public int seqSoundpathMin;

        public double soundpathMax;
        public double indexSoundpathMax;
        public double scanSoundpathMax;
        public int shotSoundpathMax;
        public int seqSoundpathMax;

        public double tofAvg;
        public double tofMin;
        public double indexTofMin;
        public double scanTofMin;
        public int shotTofMin;
        public int seqTofMin;

        public double tofMax;
        public double indexTofMax;
        public double scanTofMax;
        public int shotTofMax;
        public int seqTofMax;
    }
    /**
     * Cached result; null until a computation completes, and reset to null when one is cancelled.
     */
    public AreaResult areaResult = null;
    /**
     * Returns the cached result if present, even when a different consign is passed, and returns
     * null without computing when consign is null. Otherwise it fills a new result; the consign's
     * cursor map must hold Scan, Increment and Shot entries, since each is read unconditionally.
     */
    public AreaResult getResults(CaptureRelIndicatorConsign consign, ICheckCancel checkCancel) throws InterruptedException {
        if (areaResult != null) {
            return areaResult;
        }
        if (consign == null) {
            return null;
        }
        areaResult = new AreaResult();

        // Cursors may be placed in either order, so min/max put them into an ascending interval.
        double scanRawMinD = Math.min(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorRawReference, consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorRawMeasure);
        double scanRawMaxD = Math.max(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorRawReference, consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorRawMeasure);
        double indexRawMinD = Math.min(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorRawReference, consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorRawMeasure);
        double indexRawMaxD = Math.max(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorRawReference, consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Increment).cursorRawMeasure);
        // Shot bounds come from cursor indices rather than raw positions, so no offset applies to
        // them.
        int shotMinI = Math.min(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex, consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex);
        int shotMaxI = Math.max(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex, consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex);

        // Raw cursor positions include the display offset, and subtracting it maps them onto the
        // mechanical scan axis the accessor works in; angular scans carry no offset. Example:
        // cursors at 10 and 30 with offsetScan 5 give the scan interval [5, 25].
        if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
            scanRawMinD = scanRawMinD - consign.offsetScan;
            scanRawMaxD = scanRawMaxD - consign.offsetScan;
        }

        // Interval defined inside the raw -mecanical- axis
        indexRawMinD = indexRawMinD - consign.offsetIndex;
        indexRawMaxD = indexRawMaxD - consign.offsetIndex;

        // defined the interval...
        CaptureInterval scanInterval = new CaptureInterval(scanRawMinD, scanRawMaxD);
        CaptureInterval indexInterval;
        CaptureInterval shotInterval;
        // With two mechanical axes, the index interval follows the cursors and every shot is
        // included. With a single axis, the whole increment range is covered and shots are bounded
        // by the shot cursors, or pinned to shot 0 when there is only one.
        if (consign.isTwoAxes) {
            indexInterval = new CaptureInterval(indexRawMinD, indexRawMaxD);
            shotInterval = new CaptureInterval(0, consign.src.getNbTir() - 1);
        }
        // axe simple
        else {
            indexInterval = new CaptureInterval(consign.src.getIncrementMin(), consign.src.getIncrementMax());
            if (consign.src.getNbTir() == 1) {
                shotInterval = new CaptureInterval(0, 0);
            } else {
                shotInterval = new CaptureInterval(shotMinI, shotMaxI);
            }
        }
        CaptureInterval sequenceInterval;
        // A single sequence pins the interval to 0; otherwise the shot cursor indices bound the
        // sequences as well.
        if (consign.src.getNbSequence() == 1) {
            sequenceInterval = new CaptureInterval(0, 0);
        } else {

            sequenceInterval = new CaptureInterval(shotMinI, shotMaxI);
        }

        CaptureDomainDefinition domainDefinition = new CaptureDomainDefinition(consign.src, indexInterval, scanInterval, sequenceInterval, shotInterval, true);

        // Reused buffer: each accessor writes its amplitude max and TOF into it, overwriting the
        // previous sample's values.
        MutableAmpMaxTofData mutableAmpMaxTofData = new MutableAmpMaxTofData();
        // access data through cursor domain definition
        IDataAccessorIterator iAmpMaxIt = consign.src.getDataAccessorIterator(domainDefinition, Flags.valueOf(1), consign.src.getMaskOnde());
        // Sums cover only samples with a finite TOF, which is what accessorCount counts as the
        // divisor. depthSum and soundPathSum stay 0 without a ray path, so their averages come out
        // 0 when samples exist.
        Double depthSum = 0.d;
        Double ampSum = 0.d;
        Double soundPathSum = 0.d;
        Double tofSum = 0.d;
        long accessorCount = 0;
        // True until the first valid sample is processed, so that sample seeds every min and max
        // regardless of the zero defaults in AreaResult; without it, a minimum taken over positive
        // values would stay 0.
        boolean firstDone = true;

        while (iAmpMaxIt.hasNext()) {
            // Checked before each sample is read, so cancelling stops the loop at once and clears
            // the partly filled cached result.
            try {
                checkCancel.checkCancel();
            } catch (InterruptedException e) {
                areaResult = null;
                throw e;
            }
            IDataAccessor dataAccessor = iAmpMaxIt.next();
            dataAccessor.getAmpMaxTofValue(mutableAmpMaxTofData);
            // skip invalid TOF
            if (Double.isInfinite(mutableAmpMaxTofData.getTof()) || Double.isNaN(mutableAmpMaxTofData.getTof())) {
                // Skipped samples neither count toward the averages nor clear firstDone, so the
                // first sample with a finite TOF still seeds the extrema.
                continue;
            }
            double depth = Double.NaN;
            RayPath3D rayPath3D = null;

            if (consign.hasRayPath) {
                // The control frame for this sample is looked up from its mechanical increment and
                // scan numbers.
                Repere3D idleInputSegmentRepere3D = Repere3D.fromArray(consign.src.getRepereControle(dataAccessor.getNumIncMec(), dataAccessor.getNumBalMec()));
                // The trajectory array is cloned before the inverse-frame transform, so the
                // transform does not write into the accessor's own ray path data. Points are
                // packed as x,y,z triples, so 12 doubles are 4 points.
                RayPath3D rAux = dataAccessor.getRayPath3D();

                //...to avoid using methods witch changed rayPathData in a special repere state
                double[] trj = rAux.trajectoires.clone();
                // figé traj du changement de repère des données d'entrées
                Transformation3D.repereInv(idleInputSegmentRepere3D).applyOnPoints(trj, 0, trj.length / 3, 3);
                //save the initial data globale for save.
                rayPath3D = new RayPath3D(trj, rAux.tps);
                // Depth is derived from the TOF along the transformed ray path, which is kept in
                // rayPath3D for the echo shifts below.
                depth = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.currentImpact, consign.rafale, mutableAmpMaxTofData.getTof(), consign.src.getNumInputSegment(), rayPath3D, consign.salvo, consign.gate, true);

                depthSum = depthSum + depth;
            }

            // Amplitude is scaled by the analysis gain before both summing and min/max tracking.
            double amp = mutableAmpMaxTofData.getAmplitudeMax() * consign.gainAnalysis;
            // RECTIFIED management
            if (consign.signalForm == EnumSignalForm.RECTIFIED && amp < 0) {
                // For rectified signals a negative amplitude is added by its magnitude, so -0.4
                // contributes +0.4 to the sum, while the min/max checks below still compare the
                // signed value.
                ampSum = ampSum - amp;
            } else {
                ampSum = ampSum + amp;
            }
            double soundPath = Double.NaN;
            if (consign.hasRayPath) {
                // In microseconds, the sound path is the TOF minus the peak ray path's time at the
                // input segment; in other units, computeSoundpath converts the TOF into a path
                // along the peak ray path.
                if (consign.unit == EnumUnit.MICROSECONDS) {
                    soundPath = mutableAmpMaxTofData.getTof() - consign.localRaypathPeakData.tps[consign.numInputSegment];
                } else {
                    soundPath = ImpactRaypathTools.computeSoundpath(consign.localRaypathPeakData, mutableAmpMaxTofData.getTof());
                }
                soundPathSum = soundPathSum + soundPath;
            }
            double tof = Double.NaN;
            // In millimetres, the TOF is reported as a converted path and stays NaN without a ray
            // path, which makes tofSum and tofAvg NaN; any other unit keeps the raw TOF.
            if (consign.unit == EnumUnit.MILIMETER) {
                if (consign.hasRayPath) {
                    tof = ImpactRaypathTools.computeSoundpath(consign.localRaypathPeakData, mutableAmpMaxTofData.getTof());
                }
            } else {
                tof = mutableAmpMaxTofData.getTof();
            }
            tofSum = tofSum + tof;
            // depth
            if (consign.hasRayPath) {
                // The comparisons use <= and >=, so on ties the later sample takes the position.
                // NaN never compares true, so a NaN value lands in min or max only when it comes
                // from the first sample.
                if (depth <= areaResult.depthMin || firstDone) {
                    areaResult.depthMin = depth;
                    // Positions are reported in cursor coordinates by adding back the offsetIndex
                    // removed when the interval was built; the scan offset is added back only for
                    // non-angular scans, mirroring the subtraction above.
                    areaResult.indexDepthMin = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                    // With one axis, the index position is shifted by computeEchoRaypath's result
                    // along the sample's ray path, except for delta gates, where the shift stays
                    // 0.
                    if (consign.isOneAxe) {
                        double shiftDueToEcho = 0;
                        if (!ImpactTools.isDeltaGateId(consign.gate)) {
                            shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                        }
                        areaResult.indexDepthMin = areaResult.indexDepthMin + shiftDueToEcho;
                    }
                    areaResult.scanDepthMin = (double) dataAccessor.getPosBalMec();
                    if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                        areaResult.scanDepthMin = areaResult.scanDepthMin + consign.offsetScan;
                    }
                    areaResult.shotDepthMin = dataAccessor.getNumTir();
                    areaResult.seqDepthMin = dataAccessor.getNumBalElec();
                }
                if (depth >= areaResult.depthMax || firstDone) {
                    areaResult.depthMax = depth;
                    areaResult.indexDepthMax = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                    if (consign.isOneAxe) {
                        double shiftDueToEcho = 0;
                        if (!ImpactTools.isDeltaGateId(consign.gate)) {
                            shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                        }
                        areaResult.indexDepthMax = areaResult.indexDepthMax + shiftDueToEcho;

                    }
                    areaResult.scanDepthMax = (double) dataAccessor.getPosBalMec();
                    if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                        areaResult.scanDepthMax = areaResult.scanDepthMax + consign.offsetScan;
                    }
                    areaResult.shotDepthMax = dataAccessor.getNumTir();
                    areaResult.seqDepthMax = dataAccessor.getNumBalElec();
                }
            }

            // amplitude
            if (amp <= areaResult.ampMin || firstDone) {
                // Unlike depth and sound path, amplitude and TOF extrema are tracked without a ray
                // path, so their echo shift also checks hasRayPath, since rayPath3D is null
                // otherwise.
                areaResult.ampMin = amp;
                areaResult.indexAmpMin = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                if (consign.isOneAxe && consign.hasRayPath) {
                    double shiftDueToEcho = 0;
                    if (!ImpactTools.isDeltaGateId(consign.gate)) {
                        shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                    }
                    areaResult.indexAmpMin = areaResult.indexAmpMin + shiftDueToEcho;
                }
                areaResult.scanAmpMin = (double) dataAccessor.getPosBalMec();
                if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                    areaResult.scanAmpMin = areaResult.scanAmpMin + consign.offsetScan;
                }
                areaResult.shotAmpMin = dataAccessor.getNumTir();
                areaResult.seqAmpMin = dataAccessor.getNumBalElec();
            }
            if (amp >= areaResult.ampMax || firstDone) {
                areaResult.ampMax = amp;
                areaResult.indexAmpMax = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                if (consign.isOneAxe && consign.hasRayPath) {
                    double shiftDueToEcho = 0;
                    if (!ImpactTools.isDeltaGateId(consign.gate)) {
                        shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                    }
                    areaResult.indexAmpMax = areaResult.indexAmpMax + shiftDueToEcho;
                }
                areaResult.scanAmpMax = (double) dataAccessor.getPosBalMec();
                if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                    areaResult.scanAmpMax = areaResult.scanAmpMax + consign.offsetScan;
                }
                areaResult.shotAmpMax = dataAccessor.getNumTir();
                areaResult.seqAmpMax = dataAccessor.getNumBalElec();
            }

            // soundPath
            if (consign.hasRayPath) {
                // Sound path extrema, like depth, exist only when a ray path is available.
                if (soundPath <= areaResult.soundpathMin || firstDone) {
                    areaResult.soundpathMin = soundPath;
                    areaResult.indexSoundpathMin = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                    if (consign.isOneAxe) {
                        double shiftDueToEcho = 0;
                        if (!ImpactTools.isDeltaGateId(consign.gate)) {
                            shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                        }
                        areaResult.indexSoundpathMin = areaResult.indexSoundpathMin + shiftDueToEcho;
                    }
                    areaResult.scanSoundpathMin = (double) dataAccessor.getPosBalMec();
                    if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                        areaResult.scanSoundpathMin = areaResult.scanSoundpathMin + consign.offsetScan;
                    }
                    areaResult.shotSoundpathMin = dataAccessor.getNumTir();
                    areaResult.seqSoundpathMin = dataAccessor.getNumBalElec();
                }
                if (soundPath >= areaResult.soundpathMax || firstDone) {
                    areaResult.soundpathMax = soundPath;
                    areaResult.indexSoundpathMax = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                    if (consign.isOneAxe) {
                        double shiftDueToEcho = 0;
                        if (!ImpactTools.isDeltaGateId(consign.gate)) {
                            shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                        }
                        areaResult.indexSoundpathMax = areaResult.indexSoundpathMax + shiftDueToEcho;
                    }
                    areaResult.scanSoundpathMax = (double) dataAccessor.getPosBalMec();
                    if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                        areaResult.scanSoundpathMax = areaResult.scanSoundpathMax + consign.offsetScan;
                    }
                    areaResult.shotSoundpathMax = dataAccessor.getNumTir();
                    areaResult.seqSoundpathMax = dataAccessor.getNumBalElec();
                }
            }
            // tof
            if (tof <= areaResult.tofMin || firstDone) {
                areaResult.tofMin = tof;
                areaResult.indexTofMin = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                if (consign.isOneAxe && consign.hasRayPath) {
                    double shiftDueToEcho = 0;
                    if (!ImpactTools.isDeltaGateId(consign.gate)) {
                        shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                    }
                    areaResult.indexTofMin = areaResult.indexTofMin + shiftDueToEcho;
                }
                areaResult.scanTofMin = (double) dataAccessor.getPosBalMec();
                if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                    areaResult.scanTofMin = areaResult.scanTofMin + consign.offsetScan;
                }
                areaResult.shotTofMin = dataAccessor.getNumTir();
                areaResult.seqTofMin = dataAccessor.getNumBalElec();
            }
            if (tof >= areaResult.tofMax || firstDone) {
                areaResult.tofMax = tof;
                areaResult.indexTofMax = (double) dataAccessor.getPosIncMec() + consign.offsetIndex;
                if (consign.isOneAxe && consign.hasRayPath) {
                    double shiftDueToEcho = 0;
                    if (!ImpactTools.isDeltaGateId(consign.gate)) {
                        shiftDueToEcho = ImpactRaypathTools.computeEchoRaypath(consign.currentImpact, rayPath3D, mutableAmpMaxTofData.getTof(), consign.transducerPositionning);
                    }
                    areaResult.indexTofMax = areaResult.indexTofMax + shiftDueToEcho;
                }
                areaResult.scanTofMax = (double) dataAccessor.getPosBalMec();
                if (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorUnit != EnumUnit.DEGREE) {
                    areaResult.scanTofMax = areaResult.scanTofMax + consign.offsetScan;
                }
                areaResult.shotTofMax = dataAccessor.getNumTir();
                areaResult.seqTofMax = dataAccessor.getNumBalElec();
            }
            // the first valid sample initializes every min and max
            firstDone = false;
            // Counted after the extrema are updated, so only samples that passed the TOF check
            // reach the divisor.
            accessorCount++;
        }

        // An empty domain, or one where every TOF was invalid, yields NaN averages while every
        // min/max field keeps its default of 0.
        if (accessorCount != 0) {
            areaResult.depthAvg = depthSum / accessorCount;
            areaResult.ampAvg = ampSum / accessorCount;
            areaResult.soundpathAvg = soundPathSum / accessorCount;
            areaResult.tofAvg = tofSum / accessorCount;
        } else {
            areaResult.depthAvg = Double.NaN;
            areaResult.ampAvg = Double.NaN;
            areaResult.soundpathAvg = Double.NaN;
            areaResult.tofAvg = Double.NaN;
        }
        // The returned object is also the cached field, so later calls return this same instance.
        return areaResult;
    }
}
