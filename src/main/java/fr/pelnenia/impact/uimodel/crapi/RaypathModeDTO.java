/*
 * Serves flattened raypaths, one double array per shot as built by CrapiTools.computeTrajets,
 * through the IRaypathMode interface. The array is held as given and read back either directly or
 * into a caller's buffer. The header and data writers delegate to TrajetUSModeUtil, passing the
 * total number of raypaths.
 */
package fr.pelnenia.impact.uimodel.crapi;

import fr.pelnenia.apiCivaUT.IRaypathMode;
import fr.pelnenia.impact.core.TrajetUSModeUtil;

import java.io.File;
import java.io.IOException;

public class RaypathModeDTO implements IRaypathMode {

    private final double[][] trajets;
    private final int nbTirs;
    private final int nbSeqs;

    /**
     * The constructor takes the counts in the order nbSeqs then nbTirs.
     */
    public RaypathModeDTO(double[][] trajets, int nbSeqs, int nbTirs) {
        this.trajets = trajets;
        this.nbTirs = nbTirs;
        this.nbSeqs = nbSeqs;
    }

    @Override
    public double[] getTrajet3D(int nSeq, int nTir, int nPnt, double[] buffer) {
        double[] result;
        // The index is nTir * nbTirs + nPnt. With nbTirs 3, nTir 1 and nPnt 2, it reads entry 5.
        double[] trajet = trajets[nTir * nbTirs + nPnt];
        if (buffer != null) {
            // Copies buffer.length values, so a buffer longer than the raypath throws
            // IndexOutOfBoundsException. Without a buffer, the stored array itself is returned.
            System.arraycopy(trajet, 0, buffer, 0, buffer.length);
            result = buffer;
        } else {
            result = trajet;
        }
        return result;
    }

    @Override
    public void writeHeader(File fichier) throws IOException {
        TrajetUSModeUtil.writeHeader(fichier, this, 1, 1, trajets.length);
    }

    @Override
    public void writeData(File fichier) throws IOException {
        TrajetUSModeUtil.writeData(fichier, this, 1, 1, trajets.length);
    }
}
