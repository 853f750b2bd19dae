/*
 * Gives the peak absolute amplitude of each column of an FTP image, limited to the rows inside a
 * rectangular zone. The constructor places each column along the image width around the x offset
 * and tests it against the zone. It then converts the zone's y bounds into a row span whose
 * reference row depends on the image origin. getAmp clamps that span to the grid's rows and scans
 * the S-scan grid of the given salvo and gate. Shot ids are column indices from 0, and times are
 * not available.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;
import fr.m2m.capture.review.data.standard.ISampleData;

/**
 * EchoShotTfmTcgAccessor.
 */
public class EchoShotTfmTcgAccessor implements IEchoShotAccessor {

    private final IntList shotIds;
    private final int[] startSampleIndices;
    private final int[] endSampleIndices;
    private final IFrameGrid remnentGrid;

    public EchoShotTfmTcgAccessor(final DataAccessorProvider dap, final int salvoId, final int gateId,
                                     final FTP ftp, final Zone2D zone) {
        this.shotIds = new IntAdaptedList(ftp.getFtpInfo().getCountOfPixelX(), i -> i);
        this.startSampleIndices = new int[ftp.getFtpInfo().getCountOfPixelX()];
        this.endSampleIndices = new int[ftp.getFtpInfo().getCountOfPixelX()];

        this.remnentGrid = (IFrameGrid) dap.getGrid(salvoId, gateId, EnumScanType.S_SCAN);
        for (int shotId : MathUtil.count(ftp.getFtpInfo().getCountOfPixelX())) {
            // Columns are spread evenly over the width, centred on the x offset. For example, 3
            // columns with offset 2 and width 4 sit at 0, 2 and 4.
            final double xShot = ftp.getOffsetX()
                               + ftp.getLargeur() * ( (double)shotId / (double)(ftp.getFtpInfo().getCountOfPixelX() - 1) - 0.5d);
            // A null zone puts every column outside. Both zone x edges count as inside.
            if (zone == null || !(xShot >= zone.getStartX() && xShot <= zone.getStartX() + zone.getLengthX())) {
                // shot not in zone
                this.startSampleIndices[shotId] = Integer.MAX_VALUE;
                // A start above the end marks a column outside the zone.
                this.endSampleIndices[shotId] = Integer.MIN_VALUE;
            } else {
                final int ysize = ftp.getFtpInfo().getCountOfPixelY();
                // The row step is height over rows minus one, so 21 rows over a height of 20 give
                // a step of 1.
                final double dy = ftp.getHauteur() / (double)(ysize - 1);
                switch (ftp.getOrigin()) {
                case TOP:
                    // With a TOP origin, rows count from the depth itself, and ceil and floor keep
                    // only rows inside the zone. Depth 10, step 1 and a zone from y 12.5 of length
                    // 5 give rows 3 to 7.
                    this.startSampleIndices[shotId] = (int)Math.ceil((zone.getStartY() - ftp.getProfondeur()) / dy);
                    this.endSampleIndices[shotId] = (int)Math.floor((zone.getStartY() + zone.getLengthY() - ftp.getProfondeur()) / dy);
                    break;
                case CENTER:
                    // With a CENTER origin, the depth marks the image middle, so rows count from
                    // depth minus half the height. Depth 20 and height 20 put row 0 at y 10.
                    this.startSampleIndices[shotId] = (int)Math.ceil((zone.getStartY() - (ftp.getProfondeur() - ftp.getHauteur() / 2d)) / dy);
                    this.endSampleIndices[shotId] = (int)Math.floor((zone.getStartY() + zone.getLengthY() - (ftp.getProfondeur() - ftp.getHauteur() / 2d)) / dy);
                    break;
                }
            }
        }
    }

    /** @return {@inheritDoc} */
    @Override
    public double getAmp(final int shotId) {
        // Clamping keeps both bounds on existing grid rows before the scan.
        final int im = MathUtil.clamp(this.startSampleIndices[shotId], 0, this.remnentGrid.getYSize() - 1);
        final int iM = MathUtil.clamp(this.endSampleIndices[shotId], 0, this.remnentGrid.getYSize() - 1);
        float maxA = Float.NaN;
        for (int i : MathUtil.range(im, iM)) {
            final ISampleData sd = this.remnentGrid.getSampleAt(shotId, i);
            if (sd == null) {
                continue;
            }
            final float s = Math.abs(sd.getValue());
            if (maxA != maxA || s > maxA) {
                // This test is true only while maxA is still NaN, so the first readable sample
                // becomes the maximum. NaN is returned if no sample is read.
                maxA = s;
            }
        }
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
