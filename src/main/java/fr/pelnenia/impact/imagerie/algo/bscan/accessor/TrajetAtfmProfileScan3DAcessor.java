/*
 * Feeds the scan 3D base with the ATFM profile zone. Trajet and sample counts come from the
 * profile zone FTP info, the 3D paths from the profile ray paths, the timing from the profile T0
 * and Dt, and the samples from the ATFM profile grid. In that grid, sample k of trajet t sits at
 * index t + k * widthProfil, and both getEchs methods walk it through the shared echIt iterator.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.m2m.capture.collection.iterator.FloatIterator;

/**
 * This class encapsulates the way we must access the data used to calculate a scan 3D.
 */
public class TrajetAtfmProfileScan3DAcessor extends ATrajetScan3DAccessor {
    
    private final IImmutableModelImpact model;
    private final float                 echRef;
    private final ATFMData              atfmData;

    /**
     * The ATFM data for the given index is read once here, or left null when the provider has no
     * ATFM accessor.
     */
    public TrajetAtfmProfileScan3DAcessor(IImmutableModelImpact model, FrameReaderManager frameReaderManager, int index, float echRef) {
        this.model = model;
        this.echRef = echRef;

        ATFMDataAccessor atfmDataAccessor = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor();
        if (atfmDataAccessor != null) {
            this.atfmData = atfmDataAccessor.getAtfmData(index);
        } else {
            this.atfmData = null;
        }
    }

    public int             getFirstTrajetNum() {
        // Trajets are numbered from 0, so the base class indexes its cache directly by trajet
        // number.
        return 0;
    }
    public int             getNbTrajets() {
        return FTPTools.getNbTir(this.model.getATFM().getZoneProfileFtpInfo());
    }
    public RayPath3D       getRayPath3D(final int p_trajetNum) {
        // The native path is flat, with four values per point: x, y, z and a data value, so 8
        // values give 2 points. A null result becomes an empty path.
        double[] traj3D = ((INativeTrajet) this.model.getATFM().getZoneProfileRayPaths()).getTrajet3D(0/*circuitChoisi*/, 0, p_trajetNum, null);
        if (traj3D != null) {
            int nbPoints = traj3D.length / 4;

            double[] coords = new double[nbPoints * 3];
            double[] data   = new double[nbPoints];

            for (int iPoint = 0; iPoint < nbPoints; iPoint++) {
              coords[3 * iPoint + 0] = traj3D[4 * iPoint + 0];
              coords[3 * iPoint + 1] = traj3D[4 * iPoint + 1];
              coords[3 * iPoint + 2] = traj3D[4 * iPoint + 2];

              data[iPoint] = traj3D[4 * iPoint + 3];
            }
            return new RayPath3D(coords, data);
        } else {
            return new RayPath3D(new double[]{}, new double[]{});
        }
    }
    /**
     * Sample count, T0 and Dt ignore the trajet number, so every trajet shares the same values.
     */
    public int             getNbEch(final int p_trajetNum) {
        return FTPTools.getNbEch(this.model.getATFM().getZoneProfileFtpInfo());
    }
    public double          getT0(final int p_trajetNum) {
        return FTPTools.getProfileT0(this.model.getMateriau(), this.model.getATFM());
    }
    public double          getDt(final int p_trajetNum) {
        return FTPTools.getProfileDt(this.model.getMateriau(), this.model.getATFM());
    }
    /** {@inheritDoc} */
    @Override
    public float           getAmpRef() {
        return this.echRef;
    }
    /** {@inheritDoc} */
    @Override
    public FloatIterator   getEchs(final int p_trajetNum) {
        int widthProfil = this.atfmData.getWidthProfil();
        float[] gridProfil = this.atfmData.getGridProfil();
        // Walks column p_trajetNum of the grid: with widthProfil = 4, trajet 1 and 12 values, it
        // yields indices 1, 5 and 9.
        return this.echIt.reinit(p_trajetNum, widthProfil, gridProfil.length - 1, gridProfil);
    }
    /** {@inheritDoc} */
    @Override
    public FloatIterator   getEchs(final int p_trajetNum, final int p_firstEch, final int p_lastEch) {
        int widthProfil = this.atfmData.getWidthProfil();
        float[] gridProfil = this.atfmData.getGridProfil();
        // Both sample bounds are converted to grid indices, and the last one is inclusive: trajet
        // 1, samples 1 to 2 and width 4 give indices 5 and 9.
        return this.echIt.reinit(p_trajetNum + (p_firstEch * widthProfil), widthProfil, p_trajetNum + (p_lastEch * widthProfil), gridProfil);
    }
}
