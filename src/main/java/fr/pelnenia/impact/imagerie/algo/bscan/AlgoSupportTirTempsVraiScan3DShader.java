/*
 * Byte-output twin of the short support: the fragment table is built on the first build, kept in
 * tabTransfert and reused until clearTabTransfert sets it back to null.
 */
package fr.pelnenia.impact.imagerie.algo.bscan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.algo.common.IAlgoSupport;
import fr.pelnenia.impact.imagerie.algo.common.IBScan3DAccessor;

/**
 * Support de b-scan 3D utilisant le support de fragment d'image.
 */
public class AlgoSupportTirTempsVraiScan3DShader implements IAlgoSupport<CoordContext, IBScan3DAccessor, Image3DShaderResult> {
    public short[] tabTransfert = null;

    @Override
    public Image3DShaderResult build(CoordContext drawingContext, IBScan3DAccessor accessor, Image3DShaderResult result) {
        // The drawing context of later calls has no effect while a table is cached.
        if (tabTransfert == null) {
            FragmentImageAlgoSupport fragImg = new FragmentImageAlgoSupport();
            fragImg.buildFragmentImage(drawingContext, accessor);
            tabTransfert = fragImg.getFragmentImage();
        }

        // processByte stores a saturated pixel as (byte) -1, the bit pattern of 255, so bytes must
        // be read as unsigned.
        AlgoBScanRoutine.processByte(tabTransfert, accessor, accessor.getBufferWidth(), result.getData());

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
