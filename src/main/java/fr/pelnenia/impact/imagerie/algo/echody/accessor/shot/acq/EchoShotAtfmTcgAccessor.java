/*
 * Gives the peak absolute amplitude of each column of an ATFM inspection image, limited to the
 * rows that fall inside a rectangular zone. The constructor maps each column to an x position,
 * tests it against the zone and turns the zone's y bounds into a row span. getAmp then scans that
 * span in the S-scan grid of the given salvo and gate. Shot ids are column indices from 0, and
 * times are not available.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.capture.review.data.standard.ISampleData;

/**
 * EchoShotAtfmTcgAccessor.
 */
public class EchoShotAtfmTcgAccessor implements IEchoShotAccessor {

    private final IntList shotIds;
    private final int[] startSampleIndices;
    private final int[] endSampleIndices;
    private final IFrameGrid remnentGrid;

    public EchoShotAtfmTcgAccessor(final DataAccessorProvider dap, final int salvoId, final int gateId,
                                     final ATFM atfm, final Zone2D zone) {
        this.shotIds = new IntAdaptedList(atfm.getZoneInspectionFtpInfo().getCountOfPixelX(), i -> i);
        this.startSampleIndices = new int[atfm.getZoneInspectionFtpInfo().getCountOfPixelX()];
        this.endSampleIndices = new int[atfm.getZoneInspectionFtpInfo().getCountOfPixelX()];

        this.remnentGrid = (IFrameGrid) dap.getGrid(salvoId, gateId, EnumScanType.S_SCAN);
        for (int shotId : MathUtil.count(atfm.getZoneInspectionFtpInfo().getCountOfPixelX())) {
            // Columns are spread evenly across the inspection width, centred on the x offset. With
            // 5 columns, offset 0 and width 8, column 0 sits at -4, column 2 at 0 and column 4 at
            // 4.
            final double xShot = atfm.getZoneInspectionXOffset()
                               + atfm.getZoneInspectionWidth() * ( (double)shotId / (double)(atfm.getZoneInspectionFtpInfo().getCountOfPixelX() - 1) - 0.5d);
            // A null zone puts every column outside. The x test counts both zone edges as inside.
            if (zone == null || !(xShot >= zone.getStartX() && xShot <= zone.getStartX() + zone.getLengthX())) {
                // shot not in zone
                this.startSampleIndices[shotId] = Integer.MAX_VALUE;
                // A start above the end marks a column outside the zone.
                this.endSampleIndices[shotId] = Integer.MIN_VALUE;
            } else {
                final int ysize = atfm.getZoneInspectionFtpInfo().getCountOfPixelY();
                final double dy = atfm.getZoneInspectionHeight() / (double)(ysize - 1);
                // Rows count from the inspection depth, with a step of height over rows minus one,
                // and ceil and floor keep only rows inside the zone. Depth 10, height 20 and 21
                // rows give a step of 1, so a zone from y 12.5 of length 5 yields rows 3 to 7.
                this.startSampleIndices[shotId] = (int)Math.ceil((zone.getStartY() - atfm.getZoneInspectionDepth()) / dy);
                this.endSampleIndices[shotId] = (int)Math.floor((zone.getStartY() + zone.getLengthY() - atfm.getZoneInspectionDepth()) / dy);
            }
        }
    }

    /** @return {@inheritDoc} */
    @Override
    public double getAmp(final int shotId) {
        final int im = this.startSampleIndices[shotId];
        final int iM = this.endSampleIndices[shotId];
        float maxA = Float.NaN;
        for (int i : MathUtil.range(im, iM)) {
            final ISampleData sd = this.remnentGrid.getSampleAt(shotId, i);
            if (sd == null) {
                continue;
            }
            final float s = Math.abs(sd.getValue());
            // This test is true only while maxA is still NaN, so the first readable sample becomes
            // the maximum.
            if (maxA != maxA || s > maxA) {
                maxA = s;
            }
        }
        // The result stays NaN when no sample in the span is read or every one is null.
        return maxA;
    }

    /** @return {@inheritDoc} */
    @Override
    public double getTime(final int shotIndex) {
        throw new UnsupportedOperationException();
    }

    /** @return {@inheritDoc} */
    @Override
    public IntList getShotIds() {
        return this.shotIds;
    }
}
