/*
 * Builds, as a deferred cancellable task, a side-view grid for one increment, with one row per
 * scanning index and one column per vertical pixel. The task visits each frame once and uses shot
 * 0 to find the frame's global index. For frames whose increment matches, it copies the frame's
 * depth echo pixels into that frame's scanning row. Each pixel's vertical coordinate becomes a
 * round-trip time computed with the given speed, and its horizontal coordinate becomes a
 * distance-step index.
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
 * Vue de côté pour un increment donné : une ligne par index de scanning, une colonne par pixel vertical.
 */
public class SideViewRelectureGrid extends ARelectureGrid {

    public SideViewRelectureGrid(int iStartScanningIndex, int iPixelCount) {
        super(iStartScanningIndex, iPixelCount);
    }

    /**
     * Nothing is read at build time; the indexer and data access are queried only when run
     * executes, and cancellation is checked once per frame.
     */
    public static ALazyTask<IProgressiveGrid> build(final IDataAccess iDataAccess, final IIbstDataIndexer iDataIndexer, final int iIncrement, final float iSpeed) {
        return new ALazyTask<IProgressiveGrid>() {

            @Override
            public IProgressiveGrid run() throws Exception {
                final int vScanningMax = iDataIndexer.getScanningMaxCount();
                final int vPixelCount = iDataAccess.getVerticalPixelCount();
                final SideViewRelectureGrid vSideViewGrid = new SideViewRelectureGrid(vScanningMax, vPixelCount);
                for (IntIterator vFrameIdIt = iDataAccess.getFrameIds().iterator(); vFrameIdIt.hasNext(); ) {
                    final int vFrameId = vFrameIdIt.next();
                    checkCancelled();

                    // Only shot 0 is looked up, so each frame yields a single global index and
                    // fills at most one scanning row.
                    int vGlobalIndex = iDataIndexer.getFrameShotGlobalIndex(iDataAccess, vFrameId, 0);
                    // Global indices at or past the max count are skipped before the increment
                    // lookup.
                    if (vGlobalIndex < iDataIndexer.getGlobalIndexMaxCount()) {
                        final int iIncrementIndex = iDataIndexer.getIncrementIndex(vGlobalIndex);
                        if (iIncrementIndex == iIncrement) {
                            final int vScanningIndex = iDataIndexer.getScanningIndex(vGlobalIndex);
                            IEchoData iEchoData = iDataAccess.getDepthEchoData(vFrameId);
                            // Frames without depth echo data leave their scanning row unwritten.
                            if (null != iEchoData) {
                                final List<IPixelData> vIPixelDataList = iEchoData.getPixels();
                                for (int vPixelIndex = 0; vPixelIndex < vIPixelDataList.size(); vPixelIndex++) {
                                    final IPixelData vIPixel = vIPixelDataList.get(vPixelIndex);
                                    final float vValue = vIPixel.getValue();
                                    // Temps aller-retour : coordonnée verticale / (vitesse / 2000)
                                    final float vTime = vIPixel.getVerticalCoord() / (iSpeed / 2000.0f);
                                    // The horizontal coordinate is rounded to the nearest distance
                                    // step: 7.4 with a step of 2 gives 3.7, which rounds to 4.
                                    // This index is passed in the slot where the scan grids pass a
                                    // shot id.
                                    int vRad = Math.round(vIPixel.getHorizontalCoord() / iDataAccess.getDistanceStep());
                                    vSideViewGrid.setFrameData(vScanningIndex, vPixelIndex, vFrameId, vRad, vValue, vTime);
                                    vSideViewGrid.addInWindow(vScanningIndex, vPixelIndex);
                                }
                            }
                        }
                    }
                }
                return vSideViewGrid;
            }
        };
    }
}
