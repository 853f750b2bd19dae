package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;

/**
 * Cette grille porte une vue temps/scanning pour un trajet donné. Elle contient en colonne les échantillons temporels et en ligne l'ensemble des scannings de ce trajet.
 */

public class DScanRelectureGrid extends ARelectureGrid implements IProgressiveGrid {

    private DScanRelectureGrid(int iScanningOffset, int iTimeCount) {
        super(iScanningOffset, iTimeCount);
    }

    /**
     * @param iDataAccess         Accès à la data
     * @param iDataIndexer        objet d'indexation
     * @param iStartIncrementIndex valeur de l'increment correspondant à l'ensemble des valeurs que cette grille contiendra.
     * @param iStartShotOrSequIndex index du shot ou de la séquence correspondant à l'ensemble des valeurs que cette grille contiendra.
     * @param iSkewIndex          index de skew
     * @return la tâche de construction de la grille
     */
    public static ALazyTask<IProgressiveGrid> build(final IDataAccess iDataAccess, final IIbstDataIndexer iDataIndexer, int iStartIncrementIndex, int iStartShotOrSequIndex, int iSkewIndex) {
        return new ALazyTask<IProgressiveGrid>() {
            @Override
            public IProgressiveGrid run() throws Exception {
                // Same mapping as the other grids: with shotMax 4, skew 1 and index 3 this gives
                // 7, so trajet 3 and sequence 1.
                final int vSkewGlobalIndex = iDataIndexer.getShotMaxCount() * iSkewIndex + iStartShotOrSequIndex;
                final int vShotMax = iDataIndexer.getShotMaxCount();
                final int vTrajet = vSkewGlobalIndex % vShotMax;
                final int vSequence = vSkewGlobalIndex / vShotMax;
                final int vScanningOffset = iDataIndexer.getScanningMaxCount();
                // Number of time columns is the whole acquisition span divided by the time step,
                // rounded up so the last partial step gets its own column.
                final int vNbFrames = (int) Math.ceil((iDataAccess.getMaxTimeEnd() - iDataAccess.getMinStartTime()) / iDataAccess.getTimeStep());
                final DScanRelectureGrid vGrid = new DScanRelectureGrid(vScanningOffset, vNbFrames);

                final int vShotCount = iDataAccess.getShotCount();
                for (IntIterator vFrameIdIt = iDataAccess.getFrameIds().iterator(); vFrameIdIt.hasNext(); ) {
                    final int vFrameId = vFrameIdIt.next();
                    for (int vShotId = 0; vShotId < vShotCount; vShotId++) {
                        checkCancelled();
                        // Si le shot correspond au bon trajet l'increment au bon increment (pour notre grille) et la bonne séquence
                        int vGlobalIndex = iDataIndexer.getFrameShotGlobalIndex(iDataAccess, vFrameId, vShotId);
                        // The increment is fixed here, so the rows vary by scanning index. This is
                        // the transpose of the increment grid, which fixes the scanning index
                        // instead.
                        if (vGlobalIndex < iDataIndexer.getGlobalIndexMaxCount() &&
                                iDataIndexer.getIncrementIndex(vGlobalIndex) == iStartIncrementIndex &&
                                iDataIndexer.getSequenceIndex(vGlobalIndex) == vSequence &&
                                iDataIndexer.getShotIndex(vGlobalIndex) == vTrajet) {
                            int vScanningIndex = iDataIndexer.getScanningIndex(vGlobalIndex);
                            // Données temporelles
                            ISignalData vData = iDataAccess.getSignalData(vFrameId, vShotId);
                            if (null != vData) {
                                // Column offset of this signal's first sample relative to the
                                // global minimum start time, truncated, so every row shares one
                                // time axis.
                                int vIndexFrameStart = (int) ((vData.getStartTime() - iDataAccess.getMinStartTime()) / iDataAccess.getTimeStep());
                                // Signals longer than the grid are cut to vNbFrames samples;
                                // shorter ones leave their trailing cells unset.
                                int vFrameCount = Math.min(vNbFrames, vData.getSamples().size());
                                for (int vFrameIndex = 0; vFrameIndex < vFrameCount; vFrameIndex++) {
                                    final ISampleData vSample = vData.getSamples().get(vFrameIndex);
                                    vGrid.setFrameData(vScanningIndex, vIndexFrameStart + vFrameIndex, vFrameId, vShotId, vSample.getValue(), vSample.getTime());
                                    vGrid.addInWindow(vScanningIndex, vIndexFrameStart + vFrameIndex);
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
