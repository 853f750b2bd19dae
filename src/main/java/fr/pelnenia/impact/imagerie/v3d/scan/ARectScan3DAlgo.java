/*
 * Base class for rectangular scan algorithms with pixel dimension 2. A new result is built only
 * when the drawing size or user bounds of the coordinate context change, and it is a blank
 * RectScan3DAlgoResult shaped by that context.
 */
package fr.pelnenia.impact.imagerie.v3d.scan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public abstract class ARectScan3DAlgo extends AScan3DAlgo<IAccessor, RectScan3DAlgoResult> {

    public ARectScan3DAlgo(boolean dynamic) {
        super(2, dynamic);
    }

    @Override
    public boolean mustBuildAlgoResult(CoordContext newCtxt) {
        CoordContext oldCtx = getCoordContext();
        return oldCtx==null
                || oldCtx.getDevDrawWidth()!=newCtxt.getDevDrawWidth()
                || oldCtx.getDevDrawHeight()!=newCtxt.getDevDrawHeight()
                || oldCtx.getXmin()!=newCtxt.getXmin()
                || oldCtx.getXmax()!=newCtxt.getXmax()
                || oldCtx.getYmin()!=newCtxt.getYmin()
                || oldCtx.getYmax()!=newCtxt.getYmax();
    }

    /**
     * The accessor is ignored; the returned buffer starts out zeroed.
     */
    @Override
    public RectScan3DAlgoResult buildAlgoResult(CoordContext context, IAccessor accessor) {
        return RectScan3DAlgoResult.build(context);
    }

}
