/*
 * Checks that a ViewIndexedScan built for the A-scan type hands the axes and fixed dimensions
 * given to its constructor on to the scan it builds, compared element by element.
 */
package fr.pelnenia.impact.imagerie.vue.old_view2d;

import static org.junit.Assert.assertArrayEquals;

import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class ViewIndexedScanTest {

    /** Axes and fixed dimensions given to the view, not those of its type, drive its scan. */
    @Test
    public void givenAxesAndFixedDimensionsReachTheScan() {
        // Every method of this proxy answers null, so the view gets no data or behaviour from its
        // essentials and the scan can only take its axes and dimensions from the constructor's
        // arrays.
        IViewEssentials essentials = (IViewEssentials) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IViewEssentials.class }, (proxy, method, args) -> null);
        int[] axes = { 6, 3 };
        int[] fixed = { 0, 2 };
        ViewIndexedScan<?, ?, ?> view = new ViewIndexedScan<>(EIbstTypeView.Ascan, axes, fixed, "view", essentials, null, null);
        // buildScanCivaIntern is called directly, with no display, and its result is cast to
        // AScan2D for the type Ascan.
        AScan2D scan = (AScan2D) view.buildScanCivaIntern();
        assertArrayEquals(axes, scan.getAxisQuantities());
        assertArrayEquals(fixed, scan.getFixedDimensions());
    }
}
