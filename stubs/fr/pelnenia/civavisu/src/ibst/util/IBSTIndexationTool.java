// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): numbering of the data of a source.
package fr.pelnenia.civavisu.src.ibst.util;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;

/**
 * Numbers the data of a source with one index: the channel varies fastest, then the shot, the
 * sequence, the salvo and the line (mixed radix of the grid sizes).
 */
public class IBSTIndexationTool {

	private final long nbRafale;
	private final long nbSequence;
	private final long nbTir;
	private final long nbVoie;

	public IBSTIndexationTool(int nbRafale, int nbSequence, int nbTir, int nbVoie) {
		this.nbRafale = Math.max(1, nbRafale);
		this.nbSequence = Math.max(1, nbSequence);
		this.nbTir = Math.max(1, nbTir);
		this.nbVoie = Math.max(1, nbVoie);
	}

	/** The tool for the grid of gridPart and the channels of signalPart (one where it holds no channels, only sums). */
	public static IBSTIndexationTool buildIndexationTool(IIbstSignalDataPart signalPart, IIbstGridPart gridPart) throws InterruptedException {
		try {
			return new IBSTIndexationTool(gridPart.getNbRafaleMax(), gridPart.getNbSequence(), gridPart.getNbTir(),
					signalPart.hasVoies() ? signalPart.getNbVoiesMax() : 1);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public long getIndexFromIndices(IBSTIndices ind) {
		return (((ind.getI() * nbRafale + ind.getB()) * nbSequence + ind.getS()) * nbTir + ind.getT()) * nbVoie
				+ ind.getV();
	}

	public IBSTIndices getIndicesFromIndex(long index) {
		long r = index;
		int v = (int) (r % nbVoie);
		r /= nbVoie;
		int t = (int) (r % nbTir);
		r /= nbTir;
		int s = (int) (r % nbSequence);
		r /= nbSequence;
		int b = (int) (r % nbRafale);
		r /= nbRafale;
		return new IBSTIndices((int) r, b, s, t, v);
	}
}
