/*
 * Scans every acquisition from an IBST data accessor once and picks three of them: the one with
 * the highest absolute amplitude, the one with the smallest depth and the one with the greatest
 * depth. The constructor reads geometry flags, the depth reference and the input segment from the
 * accessor's source and the global context. run feeds each item to five running-statistics
 * accumulators while tracking the picks, and build turns each pick plus the shared averages into a
 * CapturePeakMeasure. The three are wrapped in a CapturePeakMeasureResult, and a pick with no
 * candidate stays null.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.algo.ComputeDepth;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * The runnable for measure {@link ICapturePeakMeasureResult}.
 *
 */
public final class PeakAlgo extends ACaptureAlgo<ICapturePeakMeasureResult> {

    /**
     * Position returned on error.
     */
    private static final Point3d ERROR = new Point3d(Double.NaN, Double.NaN, Double.NaN);

    private final IIbstAccessor<DataAcquisition> datas;
    /**
     * True only when the source has a cylindrical geometry; together with isExternal it selects
     * how ComputeDepth measures depth.
     */
    private final boolean isCylndric;
    private final boolean isExternal;
    private final IBSTIndexationTool indexTool;
    private final CaptureTypeMeasure typeMeasure;
    /**
     * Index into the ray path's tps array; that segment's time is subtracted from the time of
     * flight for the tps statistic.
     */
    private final int numInputSegment;
    /**
     * Reference depth from the user bounds, passed to ComputeDepth for pieces that are not tee
     * welds; tee welds use zero instead.
     */
    private final double depthRef;
    private final boolean isTeeWeld;

    /**
     * Optional intervals passed unchanged into every built measure; the two-argument constructor
     * leaves both null.
     */
    private final CaptureInterval1D captureIntervalX;
    private final CaptureInterval1D captureIntervalY;

    /**
     * Constructor.
     *
     * @param datas
     *            the data accessor
     * @param typeMeasure
     *            the auxiliary type of measure
     */
    public PeakAlgo(final IIbstAccessor<DataAcquisition> datas, final CaptureTypeMeasure typeMeasure) {
        // Delegates with null capture intervals.
        this(datas, typeMeasure, null, null);
    }

    /**
     * Constructor.
     *
     * @param datas
     *            the data accessor
     * @param typeMeasure
     *            the auxiliary type of measure
     * @param captureIntervalX
     *            the x capture interval
     * @param captureIntervalY
     *            the y capture interval
     */
    public PeakAlgo(final IIbstAccessor<DataAcquisition> datas, final CaptureTypeMeasure typeMeasure,
            final CaptureInterval1D captureIntervalX, final CaptureInterval1D captureIntervalY) {
        this.datas = datas;
        this.typeMeasure = typeMeasure;
        this.captureIntervalX = captureIntervalX;
        this.captureIntervalY = captureIntervalY;

        this.indexTool = datas.getIBSTSrc().getIndexationTool();
        try {
            // The source calls in this block may throw InterruptedException, which is rethrown
            // wrapped in a RuntimeException, so callers of the constructor see an unchecked
            // exception.
            this.depthRef = datas.getIBSTSrc().getUserBoundsReference().getDepthRef();

            final GeomCylindr geomCylindr = datas.getIBSTSrc().getGeomCylindr();

            this.isCylndric = (geomCylindr != null);
            // External requires a cylindrical geometry whose control type is EXTERIEUR; a
            // non-cylindrical source is neither cylindrical nor external.
            this.isExternal = (geomCylindr != null)
                    && (geomCylindr.getTypeControle() == GeomCylindr.TypeControle.EXTERIEUR);
            this.numInputSegment = datas.getIBSTSrc().getNumInputSegment();

            // The global context's piece must be a PieceParametrique or this cast throws
            // ClassCastException; only a PieceTeeWeld geometry sets the flag that makes run
            // express ray paths in the local control frame.
            this.isTeeWeld = ((PieceParametrique) DefaultContext.getGlobalContext().getImpactNode()
                    .getValue()
                    .getPrepVerif()
                    .getPiece())
                    .getGeometrie() instanceof PieceTeeWeld;
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ICapturePeakMeasureResult run() throws InterruptedException {
        final IInterruptedIterator it = this.datas.getDataIterator();
        if (it == null) {
            // With no iterator there is no data, so the result is null rather than a result
            // holding three null measures.
            return null;
        }
        // compProf collects depths, compAmp absolute amplitudes, compTof times of flight, compTps
        // times of flight minus the input segment time and compSoundPath sound paths; only compAmp
        // also receives items whose depth is invalid.
        final ExtendedComputer compProf = new ExtendedComputer();
        final ExtendedComputer compAmp = new ExtendedComputer();
        final ExtendedComputer compTof = new ExtendedComputer();
        final ExtendedComputer compTps = new ExtendedComputer();
        final ExtendedComputer compSoundPath = new ExtendedComputer();

        // The null checks on the picks below make the first candidate win whatever these starting
        // values are.
        double profProfMin = Double.MAX_VALUE;
        double amplMax = Double.MIN_VALUE;
        double profFrontMax = Double.MIN_VALUE;

        DataAcquisition acqProfMin = null;
        DataAcquisition acqProfMax = null;
        DataAcquisition acqAmpliMax = null;
        // index advances only after an item with a finite depth, so the cancellation check runs on
        // every item until the first valid one and then once per thousand valid items.
        int index = 0;
        double currentRef = this.depthRef;
        // Tee-weld depths are measured in the local control frame against a zero reference instead
        // of depthRef.
        if (this.isTeeWeld) {
            currentRef = 0d;
        }

        double profReal = 0d;
        while (it.hasNext()) {
            // The correspondent item
            final DataAcquisition acq = (DataAcquisition) it.next();

            if (index % 1000 == 0) {
                // Check if we canceled the computing
                checkCancelled();
            }

            RayPath3D trajet3D = acq.trajet3D;
            if (isTeeWeld) {
                // Express the ray path in the local control frame
                final IBSTIndices ibst = getIBST(acq);
                final Repere3D repere3D = Repere3D.fromArray(datas.getIBSTSrc().getRepereControle(ibst.getI(),
                        ibst.getB()));
                final double[] trajectoires2 = trajet3D.trajectoires.clone();
                Transformation3D.repereInv(repere3D).applyOnPoints(trajectoires2, 0, trajectoires2.length / 3, 3);
                trajet3D = new RayPath3D(trajectoires2, trajet3D.tps);
            }

            // Depth comes from the possibly transformed ray path and the time of flight, using the
            // cylinder flags and the reference chosen above.
            final double d = ComputeDepth.compute(trajet3D,
                    acq.getTof(),
                    this.isCylndric,
                    this.isExternal,
                    currentRef);

            // Amplitude is compared by absolute value, so a strong negative echo can be the
            // maximum; build still reports the signed ampAlongMax.
            final double ampli = Math.abs(acq.ampAlongMax);
            compAmp.addValue(ampli);

            // The >= lets a later item of equal amplitude replace the earlier one: amplitudes 3,
            // 5, 5 pick the third item. This runs before the validity check, so the amplitude pick
            // can be an item whose depth is NaN or infinite, and profReal keeps that depth.
            if ((acqAmpliMax == null) || (ampli >= amplMax)) {
                acqAmpliMax = new DataAcquisition(acq);
                amplMax = ampli;
                profReal = d;
            }

            // Items with NaN or infinite depth still count toward the amplitude statistics but are
            // excluded from the depth, time and sound-path statistics and from both depth picks.
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                // Do not take invalid value
                continue;
            }

            compTof.addValue(acq.getTof());
            compProf.addValue(d);
            // tps is indexed by numInputSegment, so every ray path must have more entries than
            // that index.
            compTps.addValue(acq.getTof() - trajet3D.tps[this.numInputSegment]);
            compSoundPath.addValue(ImpactRaypathTools.computeSoundpath(trajet3D, acq.getTof()));

            // Ties go to the later item here too, for both the shallowest and the deepest pick.
            if ((acqProfMin == null) || (d <= profProfMin)) {
                acqProfMin = new DataAcquisition(acq);
                profProfMin = d;
            }

            if ((acqProfMax == null) || (d >= profFrontMax)) {
                acqProfMax = new DataAcquisition(acq);
                profFrontMax = d;
            }
            ++index;
        }

        // Transforme to object
        CapturePeakMeasure max = null, profMin = null, profMax = null;
        if (acqAmpliMax != null) {
            // An infinite depth on the amplitude pick is reported as NaN, so the max measure never
            // carries an infinite depth.
            if (Double.isNaN(profReal) || Double.isInfinite(profReal)) {
                profReal = Double.NaN;
            }
            // The max measure's average slot receives the mean amplitude, while the two depth
            // measures below receive the mean depth; all three share the same tof, tps and
            // sound-path averages.
            max = build(acqAmpliMax,
                    profReal,
                    compAmp,
                    compTof,
                    compTps,
                    compSoundPath,
                    this.captureIntervalX,
                    this.captureIntervalY);
        }
        if (acqProfMin != null) {
            profMin = build(acqProfMin,
                    profProfMin,
                    compProf,
                    compTof,
                    compTps,
                    compSoundPath,
                    this.captureIntervalX,
                    this.captureIntervalY);
        }
        if (acqProfMax != null) {
            profMax = build(acqProfMax,
                    profFrontMax,
                    compProf,
                    compTof,
                    compTps,
                    compSoundPath,
                    this.captureIntervalX,
                    this.captureIntervalY);
        }
        // Any of the three may be null: an empty iterator leaves all three null, and items whose
        // depths are all invalid leave both depth picks null while max is still built.
        return new CapturePeakMeasureResult(max, profMin, profMax);
    }

    /**
     * Transform to data.
     *
     * @param acq
     *            the input acquisition
     * @param depth
     *            the depth to use
     * @param compAmp
     *            the observer of amplitude
     * @param compTof
     *            the observer of tof
     * @param compTps
     *            the observer of tps
     * @param compSoundPath
     *            the observer of sound
     * @param captureIntervalX
     *            the x capture interval
     * @param captureIntervalY
     *            the y capture interval
     * @return the built capture
     * @throws InterruptedException
     *             if cancelled
     */
    private CapturePeakMeasure build(final DataAcquisition acq,
            final double depth,
            final ExtendedComputer compAmp,
            final ExtendedComputer compTof,
            final ExtendedComputer compTps,
            final ExtendedComputer compSoundPath,
            final CaptureInterval1D captureIntervalX,
            final CaptureInterval1D captureIntervalY) throws InterruptedException {
        final Point3d pos = getPos(acq);
        final IBSTIndices ibst = getIBST(acq);
        // The source's time offset is added only to the picked item's time of flight; the tof
        // average passed in stays without the offset.
        final double offset = this.datas.getIBSTSrc().getTimeOffset();
        return new CapturePeakMeasure(acq.getAmpAlongMax(),
                compAmp.getAverageValue(),
                acq.incr,
                acq.bal,
                ibst.getI(),
                ibst.getB(),
                ibst.getS(),
                ibst.getT(),
                ibst.getV(),
                acq.getTof() + offset,
                depth,
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                this.typeMeasure,
                compTof.getAverageValue(),
                compTps.getAverageValue(),
                compSoundPath.getAverageValue(),
                captureIntervalX,
                captureIntervalY);
    }

    /**
     * Get the IBST indices for the given acquisition.
     *
     * @param acq
     *            the input acquisition
     * @return the built IBST output
     */
    private IBSTIndices getIBST(final DataAcquisition acq) {
        // Converts the acquisition's flat numeric id into I, B, S, T and V indices through the
        // source's indexation tool.
        return this.indexTool.getIndicesFromIndex(acq.getNumId());
    }

    /**
     * Compute the position.
     *
     * @param item
     *            the input acquisition
     * @return the built position
     * @throws InterruptedException
     *             if cancelled
     */
    private Point3d getPos(final DataAcquisition item) throws InterruptedException {
        // The position is the point on the item's stored ray path, not the tee-weld local copy, at
        // its time of flight; the shared ERROR point with NaN coordinates is returned when there
        // is no path or no point there.
        if ((item.trajet3D == null)
                || (item.trajet3D.getPosition(item.getTof()) == null)) {
            return ERROR;
        }
        return item.trajet3D.getPosition(item.getTof());

    }

    /**
     * Class for extended statistical calculation (average and sigma ecart-type).
     *
     */
    private static class ExtendedComputer {
        /**
         * Running min, max, sum and sum of squares; the count is held as a double so the divisions
         * below are floating-point.
         */
        private double maxValue = Double.MIN_VALUE;
        private double minValue = Double.MAX_VALUE;
        private double sumValue = 0;
        private double sumValue2 = 0;
        private double countValue = 0;

        /**
         * Add a new value for computing.
         *
         * @param value
         *            the value to add
         */
        public void addValue(final double value) {
            if (value < this.minValue) {
                this.minValue = value;
            }
            if (value > this.maxValue) {
                this.maxValue = value;
            }
            this.sumValue += value;
            this.sumValue2 += value * value;
            ++this.countValue;
        }

        /**
         *
         * @return the average of computation (NaN if no value).
         */
        public double getAverageValue() {
            // An empty accumulator gives NaN, which then flows into the built measure's average
            // fields.
            if (this.countValue <= 0) {
                return Double.NaN;
            }
            return this.sumValue / this.countValue;
        }

        /**
         *
         * @return the ecart-type.
         */
        public double getSigmaValue() {
            final double average = getAverageValue();
            if (this.countValue <= 0 || Double.isNaN(average)) {
                return Double.NaN;
            }
            // Population standard deviation as the square root of the mean of squares minus the
            // squared mean: values 1 and 3 give sum 4, sum of squares 10, count 2, mean 2, and
            // sqrt(5 - 4) = 1.
            return Math.sqrt((this.sumValue2 / this.countValue) - average * average);
        }

    }
}
