/*
 * Exposes the horizontal echo-dynamic curve of an FTP grid for one salvo. Amplitudes and row
 * indices per column come from the salvo's grid, which is fetched on every call. Positions come
 * from the FTP width, height, x offset and depth. How depth is placed depends on the FTP origin.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.acq;

import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.data.FtpDataAccessor;
import fr.pelnenia.impact.uimodel.FTP;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.list.adapted.IntAdaptedList;

public class EchoDistanceTfmAccessor implements IEchoDistanceAccessor {

    private final FTP ftp;
    private final FtpDataAccessor ftpDataAccessor;

    private final int salveIndex;

    private FTPData getGrid() {
        return this.ftpDataAccessor.getFtpData(this.salveIndex);
    }

    public EchoDistanceTfmAccessor(FTP ftp, FtpDataAccessor ftpDataAccessor, int salveIndex) {
        this.ftp = ftp;
        this.ftpDataAccessor = ftpDataAccessor;
        this.salveIndex = salveIndex;
    }

    @Override
    public float getMinDistance() {
        return (float) (this.ftp.getOffsetX() - (this.ftp.getLargeur() / 2d));
    }

    @Override
    public float getMaxDistance() {
        return (float) (this.ftp.getOffsetX() + (this.ftp.getLargeur() / 2d));
    }

    @Override
    public IntList getColumnIds() {
        return new IntAdaptedList(this.getGrid().getWidth(), i -> i);
    }

    @Override
    public float getValue(int colI) {
        return this.getGrid().getEchoDynHAmplitudes()[colI];
    }

    @Override
    public float getDistance(int colI) {
        // Column 0 sits at offsetX minus largeur/2 and the last column at offsetX plus largeur/2.
        // A one-column grid gives 0/0, which is NaN.
        return (float) (this.ftp.getOffsetX() + (this.ftp.getLargeur() * (((double) colI / (this.getGrid().getWidth() - 1)) - .5d)));
    }

    @Override
    public float getDepth(int colI) {
        switch (this.ftp.getOrigin()) {
            case TOP -> {
                // A TOP origin measures downward from profondeur: row index 0 maps to profondeur
                // and the last row to profondeur plus hauteur.
                return (float) (this.ftp.getProfondeur() + (this.ftp.getHauteur() * ((double) this.getGrid().getEchoDynHRowIndices()[colI] / (this.getGrid().getHeight() - 1))));
            }
            case CENTER -> {
                // A CENTER origin shifts by half the height so the middle row lands on profondeur.
                // With hauteur 10 and 11 rows, row 0 gives profondeur minus 5 and row 5 gives
                // profondeur.
                return (float) (this.ftp.getProfondeur() + (this.ftp.getHauteur() * (((double) this.getGrid().getEchoDynHRowIndices()[colI] / (this.getGrid().getHeight() - 1)) - .5d)));
            }
            // Any other origin throws, but only when a depth is requested; the other getters still
            // work.
            default -> throw new UnsupportedOperationException();
        }
    }
}
