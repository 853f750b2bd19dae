/*
 * Feeds the scan 3D base with the ATFM inspection zone. Trajet and sample counts come from the
 * inspection zone FTP info, the 3D paths from the ATFM trajectories, the timing from
 * FTPTools.getT0 and getDt, and the samples from the ATFM inspection grid. In that grid, sample k
 * of trajet t sits at index t + k * widthInspection, and the samples are read through the shared
 * echIt iterator.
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
public class TrajetAtfmScan3DAcessor extends ATrajetScan3DAccessor {
	
	private final IImmutableModelImpact model;
	private final float                 echRef;
    private final ATFMData 				atfmData;

	/**
	 * The ATFM data for the given index is read once here, or left null when the provider has no
	 * ATFM accessor.
	 */
	public TrajetAtfmScan3DAcessor(IImmutableModelImpact model, FrameReaderManager frameReaderManager, int index, float echRef) {
		this.model = model;
		this.echRef = echRef;
        
        ATFMDataAccessor atfmDataAccessor = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor();
        if (atfmDataAccessor != null) {
            this.atfmData = atfmDataAccessor.getAtfmData(index);
        } else {
        	this.atfmData = null;
        }
	}


	@Override
	public int             getFirstTrajetNum() {
		// Trajets are numbered from 0, so the base class indexes its cache directly by trajet
		// number.
		return 0;
	}
	@Override
	public int             getNbTrajets() {
		return	FTPTools.getNbTir(this.model.getATFM().getZoneInspectionFtpInfo());
	}
	@Override
	public RayPath3D       getRayPath3D(final int p_trajetNum) {
		// The native path has four values per point, x, y, z and a data value, so 12 values give 3
		// points. A null result becomes an empty path.
		double[] traj3D = ((INativeTrajet) this.model.getATFM().getTrajets()).getTrajet3D(0/*circuitChoisi*/, 0, p_trajetNum, null);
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
	@Override
	public int             getNbEch(final int p_trajetNum) {
		// Sample count, T0 and Dt ignore the trajet number, so every trajet shares the same
		// values.
		return FTPTools.getNbEch(this.model.getATFM().getZoneInspectionFtpInfo());
	}
	@Override
	public double          getT0(final int p_trajetNum) {
		return FTPTools.getT0(this.model.getMateriau(), this.model.getATFM());
	}
	@Override
	public double          getDt(final int p_trajetNum) {
		return FTPTools.getDt(this.model.getMateriau(), this.model.getATFM());
	}
	/** {@inheritDoc} */
	@Override
	public float           getAmpRef() {
		return this.echRef;
	}
	/** {@inheritDoc} */
	@Override
	public FloatIterator   getEchs(final int p_trajetNum) {
    	int widthInspection = this.atfmData.getWidthInspection();
        float[] gridInspection = this.atfmData.getGridInspection();
		// Walks column p_trajetNum: with widthInspection = 3, trajet 2 and 9 values, it yields
		// indices 2, 5 and 8.
		return this.echIt.reinit(p_trajetNum, widthInspection, gridInspection.length - 1, gridInspection);
	}
	/** {@inheritDoc} */
	@Override
	public FloatIterator   getEchs(final int p_trajetNum, final int p_firstEch, final int p_lastEch) {
    	int widthInspection = this.atfmData.getWidthInspection();
        float[] gridInspection = this.atfmData.getGridInspection();
		// Both sample bounds become grid indices, and the last one is inclusive: trajet 0, samples
		// 2 to 3 and width 5 give indices 10 and 15.
		return this.echIt.reinit(p_trajetNum + (p_firstEch * widthInspection), widthInspection, p_trajetNum + (p_lastEch * widthInspection), gridInspection);
	}
}
