/*
 * Depth accessor over FTP data in which EchodynTools recomputes each row's value from a bounded
 * column range instead of reading a stored profile. Rows run from 0 to the grid height minus one
 * and are spread linearly over the FTP depth span. The origin sets where that span sits: TOP
 * starts it at getProfondeur, and CENTER centres it there. The grid is fetched through the frame
 * reader manager on every call, so values follow the data present at that moment.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.acq;

import fr.pelnenia.impact.app.viewEssentials.common.EchodynTools;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.uimodel.FTP;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;

public class EchoDepthLimitedTfmAccessor implements IEchoDepthAccessor {
    private final FTP ftp;
    private final FrameReaderManager frameReaderManager;
    /**
     * The column bounds are final, so using other bounds needs a new accessor.
     */
    private final int salvoIndex, startColumnIndex, endColumnIndex;

    public EchoDepthLimitedTfmAccessor(FTP ftp, FrameReaderManager frameReaderManager,
                                       int salvoIndex, int startColumnIndex, int endColumnIndex) {
        super();
        this.ftp = ftp;
        this.frameReaderManager = frameReaderManager;
        this.salvoIndex = salvoIndex;
        this.startColumnIndex = startColumnIndex;
        this.endColumnIndex = endColumnIndex;
    }

    private FTPData getGrid() {
        return this.frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(this.salvoIndex);
    }

    @Override
    public float getMinDepth() {
        // TOP puts the span below getProfondeur and CENTER centres it there: depth 50 and height
        // 20 give 50 to 70 for TOP and 40 to 60 for CENTER. Other origins throw
        // UnsupportedOperationException.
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
        // Upper bound of the same span, and the depth that getDepth returns for the last row.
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
        // Each call fetches the grid again and recomputes over the column range, so drawing N rows
        // repeats that work N times.
        return (float) EchodynTools.getEchodyn(this.getGrid(), this.startColumnIndex, this.endColumnIndex, rowId);
    }

    @Override
    public float getDepth(int rowId) {
        switch (this.ftp.getOrigin()) {
            case TOP:
                // TOP: row 0 is at getProfondeur and the last row at getProfondeur plus
                // getHauteur; for depth 50, height 20 and 11 rows, row 5 gives 60.
                return (float) (this.ftp.getProfondeur() + this.ftp.getHauteur() * ((double) rowId / (this.getGrid().getHeight() - 1)));
            case CENTER:
                // CENTER shifts the same fraction by one half, so row 5 of 11 lands on 50, the
                // centre of the span.
                return (float) (this.ftp.getProfondeur() + this.ftp.getHauteur() * ((double) rowId / (this.getGrid().getHeight() - 1) - 0.5));
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public float getDistance(int rowId) {
        throw new UnsupportedOperationException();
    }
}
