/*
 * Lets top-echo processing wait for a grid that may still be in progress, while exposing a fixed
 * amplitude reference and a mapping from scan-axis positions to indices.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.scan.relecture;

import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveTopEchoAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class EchoScanRelectureAccessor implements IProgressiveTopEchoAccessor {

    private final IAxisPositionAccessor scanPositionAccessor;

    private final float echRef;

    private final Future<IProgressiveGrid> grid;

    public EchoScanRelectureAccessor(IAxisPositionAccessor scanPositionAccessor, float echRef, Future<IProgressiveGrid> grid) {
        this.scanPositionAccessor = scanPositionAccessor;
        this.echRef = echRef;
        this.grid = grid;
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() throws InterruptedException {
        try {
            // Blocks until the future completes. A cancelled computation is reported as an
            // interruption, and a failed one has its cause rethrown wrapped in an unchecked
            // exception.
            return grid.get();
        } catch (CancellationException ex) {
            throw new InterruptedException();
        } catch (ExecutionException ex) {
            throw new RuntimeException(ex.getCause());
        }
    }

    @Override
    public float getAmpRef() {
        return echRef;
    }

    @Override
    public double getXIndex(double value) {
        // Gives a fractional index along the scan axis: a first position of 0, a step of 0.5 and a
        // value of 3 give 6.0.
        return (value - scanPositionAccessor.getFirstPosition()) / scanPositionAccessor.getPositionStep();
    }
}
