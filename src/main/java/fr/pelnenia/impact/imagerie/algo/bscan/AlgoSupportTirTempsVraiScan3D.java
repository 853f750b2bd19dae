/*
 * Fills a short B-Scan image from a fragment table that is built on the first build from that
 * call's drawing context, then reused by every later build until clearTabTransfert drops it.
 */
package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.algo.common.IAlgoSupport;
import fr.pelnenia.impact.imagerie.algo.common.IBScan3DAccessor;

/**
 * Support de b-scan 3D utilisant le support de fragment d'image.
 */
public class AlgoSupportTirTempsVraiScan3D implements IAlgoSupport<CoordContext, IBScan3DAccessor, Image3DResult> {
    public short[] tabTransfert = null;

    @Override
    public Image3DResult build(CoordContext drawingContext, IBScan3DAccessor accessor, Image3DResult result) {
        // Only a null table triggers a rebuild, so a later zoom or resize keeps the old fragments
        // until clearTabTransfert is called.
        if (tabTransfert == null) {
            FragmentImageAlgoSupport fragImg = new FragmentImageAlgoSupport();
            fragImg.buildFragmentImage(drawingContext, accessor);
            tabTransfert = fragImg.getFragmentImage();
        }

        // The accessor's buffer width is the row length; pixels with no samples get 0, the others
        // 1 to 255.
        AlgoBScanRoutine.processShort(tabTransfert, accessor, accessor.getBufferWidth(), result.getData());

        return result;
    }

    /**
     * Supprime les données utilisées précédemment.
     */
    public void clearTabTransfert() {
        this.tabTransfert = null;
    }

}


/* End of File */
