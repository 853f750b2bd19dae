/*
 * Feeds a 3D curve from the ATFM profile zone. The X bounds come from the model's profile offset
 * and width, the point count comes from the profile FTP info, and each value is read at call time
 * from the profile depth of the configured salvo.
 */
package fr.pelnenia.impact.imagerie.algo.atfmscan;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.util.FTPTools;

public class AtfmProfileCurve3DAccessor implements ICurve3DAccessor {

	private final IImmutableModelImpact model;

	private final FrameReaderManager frameReaderManager;

	private final int salvoIndex;

	/**
	 * Computed on the first getXMin or getXMax call and kept afterwards.
	 */
	private double[] bounds;

	public AtfmProfileCurve3DAccessor(IImmutableModelImpact model, FrameReaderManager frameReaderManager, int salvoIndex) {
		this.model = model;
		this.frameReaderManager = frameReaderManager;
		this.salvoIndex = salvoIndex;
	}

	@Override
	public double getXMin() {
		if(bounds == null) {
			bounds = computeBounds();
		}
		return bounds[0];
	}

	@Override
	public double getXMax() {
		if(bounds == null) {
			bounds = computeBounds();
		}
		return bounds[1];
	}

	@Override
	public int getNbPoint() {
		return FTPTools.getNbTir(model.getATFM().getZoneProfileFtpInfo());
	}

	@Override
	public double getValue(int index) {
		// The index must be below the length of the profile depth array of this salvo.
		return frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(salvoIndex).getProfilDepth()[index];
	}

	private double[] computeBounds() {
		double offset = model.getATFM().getZoneProfileXOffset();
		double width = model.getATFM().getZoneProfileWidth();

		// Centres the range on the offset: an offset of 10 and a width of 4 give the bounds 8 and
		// 12.
		return new double[] {offset - (width / 2), offset + (width / 2)};
	}

}
