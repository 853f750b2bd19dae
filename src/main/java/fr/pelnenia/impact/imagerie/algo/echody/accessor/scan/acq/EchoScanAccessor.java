/*
 * Gives progressive top-echo processing the C-scan grid of one beam and probe, taken once at
 * construction. It also supplies a fixed amplitude reference of 1 and a mapping from first-axis
 * positions to fractional grid indices.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.scan.acq;

import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveTopEchoAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;

public class EchoScanAccessor implements IProgressiveTopEchoAccessor {

    private final IImmutableModelImpact _model;

    private final IProgressiveGrid progressiveGrid;

    public EchoScanAccessor(IImmutableModelImpact model, DataAccessorProvider accessorProvider, int beam, int probe) {
        _model = model;
        progressiveGrid = (IProgressiveGrid) accessorProvider.getGrid(beam, probe, EnumScanType.C_SCAN);
    }

    @Override
    public IProgressiveGrid getProgressiveGrid() throws InterruptedException {
        return progressiveGrid;
    }

    @Override
    public float getAmpRef() {
        return 1;
    }

    @Override
    public double getXIndex(double value) {
        IAxisPositionAccessor positionAccessor = _model.getFirstAxisPositionAccessor();
        // The axis accessor is fetched on each call. A first position of 10, a step of 2 and a
        // value of 15 give index 2.5, and values before the first position give negative indices.
        return (value - positionAccessor.getFirstPosition()) / positionAccessor.getPositionStep();
    }
}
