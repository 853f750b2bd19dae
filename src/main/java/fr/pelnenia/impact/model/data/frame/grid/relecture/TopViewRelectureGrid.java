/*
 * Builds, as a deferred cancellable task, a top-view grid for one increment, with one row per
 * scanning index and one column per horizontal pixel. The task visits each frame once and uses
 * shot 0 to find the frame's global index. For frames whose increment matches, it copies the
 * frame's distance echo pixels into that frame's scanning row. Each pixel's time is computed from
 * the data access start depth plus the pixel's vertical coordinate, at the given speed.
 */
package fr.pelnenia.impact.model.data.frame.grid.relecture;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.lazy.ALazyTask;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.review.data.tfm.IEchoData;
import fr.m2m.capture.review.data.tfm.IPixelData;

import java.util.List;

/**
 * Vue de dessus pour un increment donné : une ligne par index de scanning, une colonne par pixel horizontal.
 */
public class TopViewRelectureGrid extends ARelectureGrid {

    public TopViewRelectureGrid(int iStartScanningIndex, int iPixelCount) {
        super(iStartScanningIndex, iPixelCount);
    }

    /**
     * Nothing is read at build time; all indexer and data access queries happen inside run, which
     * checks for cancellation once per frame.
     */
    public static ALazyTask<IProgressiveGrid> build(final IDataAccess iDataAccess, final IIbstDataIndexer iDataIndexer, final int iIncrement, final float iSpeed) {
        return new ALazyTask<IProgressiveGrid>() {

            @Override
            public IProgressiveGrid run() throws Exception {
                final int vScanningMax = iDataIndexer.getScanningMaxCount();
                final int vPixelCount = iDataAccess.getHorizontalPixelCount();
                final TopViewRelectureGrid vTopViewGrid = new TopViewRelectureGrid(vScanningMax, vPixelCount);

                for (IntIterator vFrameIdIt = iDataAccess.getFrameIds().iterator(); vFrameIdIt.hasNext(); ) {
                    final int vFrameId = vFrameIdIt.next();
                    checkCancelled();

                    // Only shot 0 is looked up, so each frame maps to a single global index and
                    // fills at most one scanning row.
                    final int vGlobalIndex = iDataIndexer.getFrameShotGlobalIndex(iDataAccess, vFrameId, 0);
                    // Out-of-range global indices are dropped before the increment lookup, which
                    // would otherwise receive them.
                    if (vGlobalIndex < iDataIndexer.getGlobalIndexMaxCount()) {
                        final int iIncrementIndex = iDataIndexer.getIncrementIndex(vGlobalIndex);
                        if (iIncrementIndex == iIncrement) {
                            final int vScanningIndex = iDataIndexer.getScanningIndex(vGlobalIndex);
                            IEchoData iEchoData = iDataAccess.getDistanceEchoData(vFrameId);
                            // Frames without distance echo data leave their scanning row
                            // unwritten.
                            if (null != iEchoData) {
                                final List<IPixelData> vIPixelDataList = iEchoData.getPixels();
                                for (int vPixelIndex = 0; vPixelIndex < vIPixelDataList.size(); vPixelIndex++) {
                                    final IPixelData vIPixel = vIPixelDataList.get(vPixelIndex);
                                    final float vValue = vIPixel.getValue();
                                    // Temps aller-retour : (profondeur de départ + coordonnée verticale) / (vitesse / 2000)
                                    final float vTime = (iDataAccess.getStartDepth() + vIPixel.getVerticalCoord()) / (iSpeed / 2000.0f);
                                    // The pixel index is used both as the column and in the slot
                                    // where the scan grids pass a shot id, so the stored index
                                    // matches the column.
                                    vTopViewGrid.setFrameData(vScanningIndex, vPixelIndex, vFrameId, vPixelIndex, vValue, vTime);
                                    vTopViewGrid.addInWindow(vScanningIndex, vPixelIndex);
                                }
                            }
                        }
                    }
                }
                return vTopViewGrid;
            }
        };
    }
}
