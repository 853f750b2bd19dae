// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the base of the frame parts that compute and keep the bounds of the data.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civavisu.core.util.UserFrame3D;

/**
 * Base of a frame part: the bounds of the data are computed once from the grid, signal and ray
 * path parts by the subclass, then kept.
 */
public abstract class AIbstFrameCachePart implements IIbstFramePart {

	protected final IIbstProfilPart profil;
	protected final IIbstGridPart grid;
	protected final IIbstSignalDataPart sig;
	protected final IIbstRayPathPart raypath;

	private UserFrame3D userFrame;

	protected AIbstFrameCachePart(IIbstProfilPart profil, IIbstGridPart grid, IIbstSignalDataPart sig,
			IIbstRayPathPart raypath) {
		this.profil = profil;
		this.grid = grid;
		this.sig = sig;
		this.raypath = raypath;
	}

	/** Bounds of the data, computed on the first call. */
	public abstract UserFrame3D internalComputeUserFrame() throws InterruptedException;

	/** Largest bounds of the data in the probe's frame, computed on the first call. */
	public abstract UserFrame3D internalComputeMaxUserFrameRepCapteur() throws InterruptedException;

	@Override
	public synchronized UserFrame3D getUserBounds() throws InterruptedException {
		if (userFrame == null) {
			userFrame = internalComputeUserFrame();
		}
		return userFrame;
	}
}
