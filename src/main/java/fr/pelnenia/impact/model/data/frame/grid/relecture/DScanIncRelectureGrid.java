/*
 * Builds, as a deferred cancellable task, a grid for one path, one sequence and one scanning
 * index, with one row per increment index and one column per time step. The task turns the
 * shot-or-sequence index and the skew index into a path and a sequence, and sizes the time axis
 * from the data access time span. It then walks every frame and shot and keeps only shots whose
 * scanning, sequence and shot indices all match. Each kept shot's signal samples are copied into
 * consecutive time columns, starting at the column of the signal's start time.
 */
package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

public class DScanIncRelectureGrid extends ARelectureGrid {

    private DScanIncRelectureGrid(int iIncrementIndex, int iTimeCount) {
        super(iIncrementIndex, iTimeCount);
    }

    public static ALazyTask<IProgressiveGrid> build(final IDataAccess iDataAccess, final IIbstDataIndexer iDataIndexer, int iStartScanningIndex, int iStartShotOrSequIndex, int iSkewIndex) {
        return new ALazyTask<IProgressiveGrid>() {
            @Override
            public IProgressiveGrid run() throws Exception {
                // The skew and start indices combine into one linear index, which is split back
                // into a path and a sequence: with a shot max of 4, skew 2 and start index 1, the
                // index is 9, the path is 9 % 4 = 1 and the sequence is 9 / 4 = 2.
                final int vSkewGlobalIndex = iDataIndexer.getShotMaxCount() * iSkewIndex + iStartShotOrSequIndex;
                final int vShotMax = iDataIndexer.getShotMaxCount();
                final int vTrajet = vSkewGlobalIndex % vShotMax;
                final int vSequence = vSkewGlobalIndex / vShotMax;
                final int vIncrementMax = iDataIndexer.getIncrementMaxCount();
                // The column count is the span from the earliest start time to the latest end
                // time, divided by the time step and rounded up by Math.ceil. It also caps how
                // many samples a single signal may write.
                final int vNbFrames = (int) Math.ceil((iDataAccess.getMaxTimeEnd() - iDataAccess.getMinStartTime()) / iDataAccess.getTimeStep());
                final DScanIncRelectureGrid vGrid = new DScanIncRelectureGrid(vIncrementMax, vNbFrames);
                final int vShotCount = iDataAccess.getShotCount();
                for (IntIterator vFrameIdIt = iDataAccess.getFrameIds().iterator(); vFrameIdIt.hasNext(); ) {
                    int vFrameId = vFrameIdIt.next();
                    for (int vShotId = 0; vShotId < vShotCount; vShotId++) {
                        // Cancellation is checked for every shot, not just every frame, because
                        // each kept shot can write a whole signal.
                        checkCancelled();

                        int vGlobalIndex = iDataIndexer.getFrameShotGlobalIndex(iDataAccess, vFrameId, vShotId);
                        // All four conditions must hold. The range check comes first so that no
                        // index lookup runs on an out-of-range global index.
                        if (vGlobalIndex < iDataIndexer.getGlobalIndexMaxCount() &&
                                iDataIndexer.getScanningIndex(vGlobalIndex) == iStartScanningIndex &&
                                iDataIndexer.getSequenceIndex(vGlobalIndex) == vSequence &&
                                iDataIndexer.getShotIndex(vGlobalIndex) == vTrajet) {
                            int vIncrementIndex = iDataIndexer.getIncrementIndex(vGlobalIndex);
                            // Données temporelles
                            ISignalData vData = iDataAccess.getSignalData(vFrameId, vShotId);
                            // Shots without signal data add nothing to their increment row.
                            if (null != vData) {
                                // The start column is the signal's offset from the global minimum
                                // start time in time steps, truncated by the int cast: a start of
                                // 6, a minimum of 2 and a step of 2 give column 2.
                                int vIndexFrameStart = (int) ((vData.getStartTime() - iDataAccess.getMinStartTime()) / iDataAccess.getTimeStep());
                                // A signal longer than the grid's column count is cut to that
                                // count; a shorter one writes only its own samples.
                                int vFrameCount = Math.min(vNbFrames, vData.getSamples().size());
                                for (int vFrameIndex = 0; vFrameIndex < vFrameCount; vFrameIndex++) {
                                    final ISampleData vSample = vData.getSamples().get(vFrameIndex);
                                    vGrid.setFrameData(vIncrementIndex, vIndexFrameStart + vFrameIndex, vFrameId, vShotId, vSample.getValue(), vSample.getTime());
                                    vGrid.addInWindow(vIncrementIndex, vIndexFrameStart + vFrameIndex);
                                }
                            }
                        }
                    }
                }
                return vGrid;
            }
        };

    }


}
