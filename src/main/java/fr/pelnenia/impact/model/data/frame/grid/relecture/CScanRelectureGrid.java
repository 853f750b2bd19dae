/*
 * Builds, as a deferred cancellable task, a grid of peak values with one row per scanning index
 * and one column per path. The task first derives a filter from the skew index and a path count
 * from the indexer and data access. It then walks every frame and every shot of the data access.
 * Each shot whose global index is in range and passes the filter has its peak value and time
 * written to its cell, and that cell is added to the window. No work happens until run is called
 * on the returned task.
 */
package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.review.data.standard.ISampleData;

/**
 * Scan l'index allant de l'index de scanning 0 a l'index de Scanning max.<br>
 * Il y a autant de trajets qu'il y a shot
 */
public class CScanRelectureGrid extends ARelectureGrid implements IProgressiveGrid {

    /**
     * Private, so grids of this type only come from the task returned by build.
     */
    private CScanRelectureGrid(int iStartScanningIndex, int iIncrementPerShotCount) {
        super(iStartScanningIndex, iIncrementPerShotCount);
    }

    /**
     * Cancellation is checked once per frame, so a cancel request takes effect between frames,
     * never in the middle of a frame's shots.
     */
    public static ALazyTask<IProgressiveGrid> build(final IDataAccess iDataAccess, final IIbstDataIndexer iDataIndexer, final int iSkewIndex) {
        return new ALazyTask<IProgressiveGrid>() {
            @Override
            public IProgressiveGrid run() throws Exception {
                // The filter receives the indexer and a global index and returns whether that shot
                // belongs in this grid; it is chosen once per run from the skew index.
                IFilter vFilter = buildFilter(iDataIndexer, iSkewIndex);
                final int vNbTrajet = computeNbTrajets(iDataIndexer, iDataAccess);
                final int vScanningMax = iDataIndexer.getScanningMaxCount();
                // The grid is sized with the scanning max count and the path count, matching the
                // row and column indices written below.
                final CScanRelectureGrid vGrid = new CScanRelectureGrid(vScanningMax, vNbTrajet);
                final int vShotCount = iDataAccess.getShotCount();
                for (IntIterator vFrameIdIt = iDataAccess.getFrameIds().iterator(); vFrameIdIt.hasNext(); ) {
                    final int vFrameId = vFrameIdIt.next();
                    checkCancelled();

                    for (int vShotId = 0; vShotId < vShotCount; vShotId++) {
                        int vGlobalIndex = iDataIndexer.getFrameShotGlobalIndex(iDataAccess, vFrameId, vShotId);
                        // The bound check comes first, so the short-circuit keeps out-of-range
                        // global indices away from the filter and from getScanningIndex.
                        if (vGlobalIndex < iDataIndexer.getGlobalIndexMaxCount() && vFilter.filter(iDataIndexer, vGlobalIndex)) {
                            final int vScanningIndex = iDataIndexer.getScanningIndex(vGlobalIndex);
                            ISampleData iSampleData = iDataAccess.getPeakData(vFrameId, vShotId);
                            // The column is the shot id modulo the path count: with 8 paths, shot
                            // 10 lands in column 2. When the path count equals the data access
                            // shot count, each shot gets its own column.
                            vGrid.setFrameData(vScanningIndex, vShotId % vNbTrajet, vFrameId, vShotId, iSampleData.getValue(), iSampleData.getTime());
                            vGrid.addInWindow(vScanningIndex, vShotId % vNbTrajet);
                        }
                    }
                }
                return vGrid;
            }
        };
    }

    /**
     * Nombre de trajets : le nombre de shots de l'indexeur si séquences et shots sont multiples,
     * sinon le nombre de shots de l'accès aux données.
     */
    private static int computeNbTrajets(IIbstDataIndexer iDataIndexer, IDataAccess iDataAccess) {
        // Example: a sequence max of 1, a shot max of 4 and 16 data access shots give 16 paths; a
        // sequence max of 3 with a shot max of 4 gives 4. A result of zero would make the modulo
        // in run throw ArithmeticException.
        return iDataIndexer.getSequenceMaxCount() == 1 || iDataIndexer.getShotMaxCount() == 1 ? iDataAccess.getShotCount() : iDataIndexer.getShotMaxCount();
    }
}
