/*
 * Exercises the 2D sizing computation on a small amplitude grid. A ManagerSizing2D is built over a
 * DataSizingStorage filled cell by cell, and ComputerSizing2D applies a dB drop from either the
 * peak or a reference level. The returned SizingExtension gives row and column bounds, the
 * threshold used and a depth range taken from times of flight. The last test checks the storage
 * alone: a column index past the row width must not spill into the next row.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil.ComputerSizing2D;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil.Data;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil.DataSizingStorage;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil.ManagerSizing2D;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil.SizingExtension;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil.SizingPoint;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil.StatsSizing;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.Sizing;

import org.junit.Test;

public class CaptureSizingUtilTest {

    // amplitudes of 3 scan lines by 5 index positions; the time of flight of a cell is 10 x + y
    private static final double[][] AMP = {
            { 10, 20, 30, 20, 10 },
            { 20, 60, 100, 55, 10 },
            { 10, 20, 45, 20, 10 } };

    /**
     * Builds a fresh 3 by 5 grid for each test. Because each cell's time of flight is 10 x + y, a
     * depth bound in a result names the cell it came from; for example, 31 is column 3 of row 1.
     */
    private static ManagerSizing2D grid() {
        StatsSizing stats = new StatsSizing(3, 5, 0, 0, 15);
        DataSizingStorage storage = new DataSizingStorage(stats);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 5; x++) {
                DataAcquisition data = new DataAcquisition();
                data.setAmpAlongMax(AMP[y][x]);
                data.setTof(10 * x + y);
                storage.pushEch(y, x, data);
            }
        }
        return new ManagerSizing2D(storage, stats);
    }

    /**
     * The maximum and the reference criteria get the same drop, so one helper serves either sizing
     * type. The 80 % reference percentage only shows its effect in the reference test.
     */
    private static Sizing sizing(EnumTypeSizing type, double criteriadB) {
        Sizing sizing = new Sizing();
        sizing.setTypeSizing(type);
        sizing.setCriteriaMaxSpatialdB(criteriadB);
        sizing.setCriteriaRefSpatialdB(criteriadB);
        sizing.setAmpRefPct(80.);
        return sizing;
    }

    /**
     * Bounds are inclusive, given as first and last row, then first and last column.
     */
    private static void assertBox(SizingExtension box, int ys, int ye, int xs, int xe) {
        assertTrue(box.valid);
        assertEquals(ys, box.extYs);
        assertEquals(ye, box.extYe);
        assertEquals(xs, box.extXs);
        assertEquals(xe, box.extXe);
    }

    @Test
    public void theSixDecibelDropSizesTheCellsConnectedToTheMaximum() {
        // From the peak of 100 at row 1, column 2, a 6 dB drop gives a threshold near 50.1. Only
        // 60, 100 and 55 of row 1 reach it, so the box is columns 1 to 3 of row 1, and their times
        // 11, 21 and 31 give the depth bounds.
        SizingExtension box = new ComputerSizing2D(grid(), 0., false)
                .compute(sizing(EnumTypeSizing.AMPLITUDE_MAX, -6.), new SizingPoint(1, 2), 0., 100.);
        assertBox(box, 1, 1, 1, 3);
        assertEquals(100. * Math.pow(10., -6. / 20.), box.threshold, 1e-9);
        assertEquals(11., box.depthExtension.extXs, 0.);
        assertEquals(31., box.depthExtension.extXe, 0.);
    }

    @Test
    public void aLowerDropReachesFurtherAndOnlyTimesInTheWindowCountForDepth() {
        // At 10 dB the threshold is near 31.6, which adds the 45 at row 2, column 2. Of the times
        // 11, 21, 31 and 22, only 21 and 22 lie in the window from 20 to 22.
        SizingExtension box = new ComputerSizing2D(grid(), 0., false)
                .compute(sizing(EnumTypeSizing.AMPLITUDE_MAX, -10.), new SizingPoint(1, 2), 20., 22.);
        assertBox(box, 1, 2, 1, 3);
        assertEquals(21., box.depthExtension.extXs, 0.);
        assertEquals(22., box.depthExtension.extXe, 0.);
    }

    @Test
    public void againstAReferenceTheThresholdIsTheDropFromTheReferenceLevel() {
        // 80 % of a reference of 200, less 6 dB: 80.2, only the maximum stays
        SizingExtension box = new ComputerSizing2D(grid(), 200., false)
                .compute(sizing(EnumTypeSizing.AMPLITUDE_REF, -6.), new SizingPoint(1, 2), 0., 100.);
        assertBox(box, 1, 1, 2, 2);
        assertEquals(160. * Math.pow(10., -6. / 20.), box.threshold, 1e-9);
    }

    @Test
    public void aPointPastTheLastColumnIsNotStoredOnTheNextRow() {
        DataSizingStorage storage = new DataSizingStorage(new StatsSizing(2, 4, 0, 0, 8));
        DataAcquisition data = new DataAcquisition();
        data.setAmpAlongMax(50.);
        // With four columns, a flat index of 0 * 4 + 5 = 5 would land on row 1, column 1. That
        // cell is expected to stay unfilled and read NaN.
        storage.pushEch(0, 5, data);
        assertTrue(Double.isNaN(storage.getDataAccesor().getData(1, 1, new Data()).amp));
    }
}
