/*
 * Exposes the FTP echo-dynamic profile for one salve index as a depth accessor. Rows run from 0 to
 * the grid height minus one, and each row's value comes from the stored amplitude array. Row
 * positions are spread over the FTP depth span according to the origin, TOP or CENTER. Each row
 * also carries a stored column index that getDistance turns into a lateral position centred on the
 * X offset. The grid is fetched from the data accessor on every call.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.acq;

import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.data.FtpDataAccessor;
import fr.pelnenia.impact.uimodel.FTP;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;

public class EchoDepthTfmAccessor implements IEchoDepthAccessor {
    private final FTP ftp;
    private final FtpDataAccessor ftpDataAccessor;
    private final int salveIndex;

    public EchoDepthTfmAccessor(FTP ftp, FtpDataAccessor ftpDataAccessor, int salveIndex) {
        super();
        this.ftp = ftp;
        this.ftpDataAccessor = ftpDataAccessor;
        this.salveIndex = salveIndex;
    }

    private FTPData getGrid() {
        return this.ftpDataAccessor.getFtpData(this.salveIndex);
    }

    @Override
    public float getMinDepth() {
        // Depth 50 and height 20 give a minimum of 50 for TOP and 40 for CENTER; any other origin
        // throws UnsupportedOperationException.
        switch (this.ftp.getOrigin()) {
            case TOP:
                return (float) this.ftp.getProfondeur();
            case CENTER:
                return (float) (this.ftp.getProfondeur() - this.ftp.getHauteur() / 2.0);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public float getMaxDepth() {
        // Matching upper bounds of 70 for TOP and 60 for CENTER, so getDepth of the last row
        // equals this value.
        switch (this.ftp.getOrigin()) {
            case TOP:
                return (float) (this.ftp.getProfondeur() + this.ftp.getHauteur());
            case CENTER:
                return (float) (this.ftp.getProfondeur() + this.ftp.getHauteur() / 2.0);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public IntList getRowIds() {
        return new IntAdaptedList(this.getGrid().getHeight(), index -> index);
    }

    @Override
    public float getValue(int rowId) {
        // Reads the stored amplitude for the row; a row id outside the array throws
        // ArrayIndexOutOfBoundsException.
        return this.getGrid().getEchoDynVAmplitudes()[rowId];
    }

    @Override
    public float getDepth(int rowId) {
        switch (this.ftp.getOrigin()) {
            case TOP:
                // The row fraction runs from 0 to 1 over the height: with 11 rows, row 5 of a span
                // of depth 50 and height 20 gives 60.
                return (float) (this.ftp.getProfondeur() + this.ftp.getHauteur() * ((double) rowId / (this.getGrid().getHeight() - 1)));
            case CENTER:
                // Subtracting 0.5 centres the span on getProfondeur, so row 0 gives 40 and row 10
                // gives 60 for the same numbers.
                return (float) (this.ftp.getProfondeur() + this.ftp.getHauteur() * ((double) rowId / (this.getGrid().getHeight() - 1) - 0.5));
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public float getDistance(int rowId) {
        // Always centred on the X offset, whatever the origin: offset 10, width 40, grid width 41
        // and column 20 give 10 + 40 × (20/40 − 0.5) = 10.
        return (float) (this.ftp.getOffsetX() + this.ftp.getLargeur() * ((double) this.getGrid().getEchoDynVColumnIndices()[rowId] / (this.getGrid().getWidth() - 1) - 0.5));
    }
}
