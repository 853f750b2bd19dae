/*
 * Common base for 3D scan algorithms: it passes the pixel dimension and dynamic flag to
 * AAlgoImpact with null as its second argument, and makes the pre-build step do nothing.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public abstract class AScan3DAlgo<Acc extends IAccessor, R extends IScan3DAlgoResult> extends AAlgoImpact<Acc, R> {

    public AScan3DAlgo(int pixelDim, boolean dynamic) {
        super( pixelDim, null, dynamic );
    }

    @Override
    public void preBuildAlgo(IAccessor accessor) {
    }

}
