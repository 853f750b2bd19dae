/*
 * Ascan view built on the given view context that always reports axis quantities 10 and 13 and
 * fixed dimensions 0 through 3, returning the same static arrays on every call.
 */
package fr.pelnenia.impact.imagerie.vue.common.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.Ascan;

public class AScanCIVARectified extends Ascan {
    private static final int [] axisQtes = {10, 13};
    private static final int [] fixedDims = {0, 1, 2, 3};

    public AScanCIVARectified(IIbstViewContext context) {
        super(context);
    }
    public int[] getAxisQuantities() {return axisQtes;}
    public int[] getFixedDimensions() {return fixedDims;}
}
