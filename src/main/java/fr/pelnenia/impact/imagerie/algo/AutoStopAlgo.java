/*
 * Reports, as an algorithm result, whether the acquisition engine says recording was stopped
 * automatically. Each build fills a new Result with the engine's flag. No accessor factory is
 * given, and the accessor passed to the hooks is not read here.
 */
package fr.pelnenia.impact.imagerie.algo;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.m2m.hal.IAcquisitionEngine;

public class AutoStopAlgo extends AAlgoImpact<IAccessor, AutoStopAlgo.Result> {
    public static class Result {
        private boolean stopAcquisition;

        public boolean getStopAcquisition() { return stopAcquisition; }
    }

    private final IAcquisitionEngine acquisitionEngine;
    public AutoStopAlgo(
            boolean useAnotherContextThread,
            IAcquisitionEngine acquisitionEngine
    ) {
        super(1, null, useAnotherContextThread);
        this.acquisitionEngine = acquisitionEngine;
        // Calls updateAlgo once during construction with a newly made coordinate context, before
        // any caller asks for a result.
        updateAlgo(new CoordContext(), null);
    }

    @Override
    public void preBuildAlgo(IAccessor accessor) { /* nothing to do */ }

    @Override
    public Result buildAlgoResult(CoordContext coordContext, IAccessor accessor) {
        return new Result();
    }

    @Override
    public Result build(Result result, IAccessor iAccessor) {
        // The flag is read again on every build, so the result reflects the engine state at build
        // time rather than at construction.
        result.stopAcquisition = acquisitionEngine.isRecordStoppedAutomatically();
        return result;
    }

    @Override
    public void releaseResourcesInternal() { /* no resources to release */ }
}
