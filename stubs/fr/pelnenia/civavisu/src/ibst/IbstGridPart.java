// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the grid of a source read from an ultrasonic model.
package fr.pelnenia.civavisu.src.ibst;

import java.util.concurrent.CancellationException;

import fr.pelnenia.ceaaccess.model.us.IModelUS;

/**
 * The grid of positions of a source, read from an ultrasonic model: lines are the increment
 * positions, salvos the scan positions of a line, then sequences and shots. Numbers start at 0.
 */
public class IbstGridPart implements IIbstGridPart {

	private final ModelUSServiceAdapter service;

	public IbstGridPart(ModelUSServiceAdapter service) {
		this.service = service;
	}

	protected IModelUS getModel() {
		return service.getModel();
	}

	@Override
	public int getNbLigne() throws InterruptedException {
		return Math.max(1, getModel().getNbLignes());
	}

	@Override
	public int getNbRafale(int numLigne) throws InterruptedException {
		return Math.max(1, getModel().getNbBalayages(numLigne));
	}

	@Override
	public int getNbRafaleMax() throws InterruptedException {
		int max = 0;
		for (int i = 0; i < getNbLigne(); i++) {
			max = Math.max(max, getNbRafale(i));
		}
		return max;
	}

	@Override
	public int getNbSequence() throws InterruptedException {
		return Math.max(1, getModel().getNbSequences());
	}

	@Override
	public int getNbTir() throws InterruptedException {
		return Math.max(1, getModel().getNbTirsE(0));
	}

	@Override
	public int getFirstLigneNum() {
		return 0;
	}

	@Override
	public int getFirstRafaleNum(int numLigne) {
		return 0;
	}

	@Override
	public int getFirstSequenceNum() {
		return 0;
	}

	@Override
	public int getFirstTirNum() {
		return 0;
	}

	@Override
	public double getIncrement(int numLigne) throws InterruptedException {
		return getModel().getIncrement(numLigne);
	}

	@Override
	public double getBalayage(int numLigne, int numRafale) throws InterruptedException {
		return getModel().getBalayage(numLigne, numRafale);
	}

	@Override
	public double getIncrementMin() throws InterruptedException {
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < getNbLigne(); i++) {
			min = Math.min(min, getIncrement(i));
		}
		return min;
	}

	@Override
	public double getIncrementMax() throws InterruptedException {
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < getNbLigne(); i++) {
			max = Math.max(max, getIncrement(i));
		}
		return max;
	}

	@Override
	public double getBalayageMin() throws InterruptedException {
		double min = Double.POSITIVE_INFINITY;
		for (int i = 0; i < getNbLigne(); i++) {
			for (int r = 0; r < getNbRafale(i); r++) {
				min = Math.min(min, getBalayage(i, r));
			}
		}
		return min;
	}

	@Override
	public double getBalayageMax() throws InterruptedException {
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < getNbLigne(); i++) {
			for (int r = 0; r < getNbRafale(i); r++) {
				max = Math.max(max, getBalayage(i, r));
			}
		}
		return max;
	}

	@Override
	public int getNumLigne(double increment) throws InterruptedException {
		int best = 0;
		double dist = Double.POSITIVE_INFINITY;
		for (int i = 0; i < getNbLigne(); i++) {
			double d = Math.abs(getIncrement(i) - increment);
			if (d < dist) {
				dist = d;
				best = i;
			}
		}
		return best;
	}

	@Override
	public int getNumRafale(int numLigne, double balayage) throws InterruptedException {
		int best = 0;
		double dist = Double.POSITIVE_INFINITY;
		for (int r = 0; r < getNbRafale(numLigne); r++) {
			double d = Math.abs(getBalayage(numLigne, r) - balayage);
			if (d < dist) {
				dist = d;
				best = r;
			}
		}
		return best;
	}

	@Override
	public double getPasIncrementMecanique() {
		try {
			return getModel().getPasIncrement();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CancellationException();
		}
	}

	@Override
	public double getPasBalayageMecanique() {
		try {
			return getModel().getPasBalayage();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CancellationException();
		}
	}

	@Override
	public boolean isConcatenation() {
		return false;
	}

	@Override
	public boolean hasRealLignes() throws InterruptedException {
		return getNbLigne() > 1;
	}

	@Override
	public boolean hasRealRafales() throws InterruptedException {
		return getNbRafaleMax() > 1;
	}

	@Override
	public boolean hasRealSequences() throws InterruptedException {
		return getNbSequence() > 1;
	}

	@Override
	public boolean hasRealTirs() throws InterruptedException {
		return getNbTir() > 1;
	}
}
