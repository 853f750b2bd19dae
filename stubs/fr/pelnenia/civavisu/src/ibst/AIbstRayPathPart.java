// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the base of the ray path parts of a source.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civavisu.src.ibst.util.IbstSubGrid;

/**
 * Base of the ray path parts: knows the grid of the source and builds the sub-grids of coplanar
 * paths.
 */
public abstract class AIbstRayPathPart implements IIbstRayPathPart {

	protected final IIbstGridPart gridPart;

	protected AIbstRayPathPart(IIbstGridPart gridPart) {
		this.gridPart = gridPart;
	}

	/**
	 * The sub-grid around (numLigne, numRafale, numSequence, numTir) spanned by the dimensions
	 * flagged in gridDef (one flag a dimension: line, salvo, sequence, shot).
	 */
	protected IbstSubGrid buildSubGrid(int numLigne, int numRafale, int numSequence, int numTir, int[] gridDef)
			throws InterruptedException {
		int[] origin = { numLigne, numRafale, numSequence, numTir };
		int[] sizes = { gridPart.getNbLigne(), gridPart.getNbRafale(numLigne), gridPart.getNbSequence(),
				gridPart.getNbTir() };
		int[] min = origin.clone();
		int[] max = origin.clone();
		for (int d = 0; d < 4; d++) {
			if (gridDef != null && d < gridDef.length && gridDef[d] != 0) {
				min[d] = 0;
				max[d] = sizes[d] - 1;
			}
		}
		return new IbstSubGrid(min, max);
	}

	@Override
	public IbstSubGrid getCoplanarSubGrid(int numLigne, int numRafale, int numSequence, int numTir, int masqueOnde)
			throws InterruptedException {
		return buildSubGrid(numLigne, numRafale, numSequence, numTir, getGridDef(masqueOnde));
	}

	/** True when the model of the paths has angled shots. */
	@Override
	public boolean hasAngle() {
		try {
			return getModel().hasAngle();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	@Override
	public double getTimeOffset() {
		return 0;
	}
}
