/*
 * Produces, for each build, the RMS amplitude of a gate's samples together with the peak amplitude
 * and peak time of flight. buildAlgoResult hands out an empty Result, and build fills all three
 * values from the accessor. The peak values are copied as the accessor reports them, and the RMS
 * is computed from its sample list by AmpRmsUtil.
 */
package fr.pelnenia.impact.imagerie.algo.ampRms;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.algo.ampRms.accessor.IAmpRmsAccessor;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public class AmpRmsAlgo extends AAlgoImpact
<IAmpRmsAccessor,
        AmpRmsAlgo.Result> {
    public static class Result {
        private double ampltitudeRms;
        private double peakAmp;
        private double peakTof;
        public double getAmpltitudeRms() { return ampltitudeRms; }
        public double getPeakAmp() { return peakAmp; }
        public double getPeakTof() { return peakTof; }
    }
    public AmpRmsAlgo(
            IAccessorFactory<IAmpRmsAccessor> accessorFactory,
            boolean useAnotherContextThread) {
        super(1, accessorFactory, useAnotherContextThread);
        updateAlgo(new CoordContext(), null);
    }

    @Override
    public void preBuildAlgo(IAmpRmsAccessor accessor) { }

    @Override
    public Result buildAlgoResult(CoordContext context, IAmpRmsAccessor accessor) {
        return new Result();
    }

    @Override
    public Result build(Result algoResult, IAmpRmsAccessor accessor)
            throws InterruptedException {
        // With AmpRmsAccessor, both peak values come back as NaN when there is no valid peak for
        // the shot, and the RMS is 0 when the gate has no samples.
        algoResult.peakAmp = accessor.getPeakAmp();
        algoResult.peakTof = accessor.getPeakTof();
        algoResult.ampltitudeRms = AmpRmsUtil.computeAmpRms(accessor.getSamples());
        return algoResult;
    }

    @Override
    public void releaseResourcesInternal() {
    }
}
