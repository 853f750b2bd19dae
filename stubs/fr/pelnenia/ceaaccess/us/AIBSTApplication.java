// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): the base of the acquisitions.
package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;

/**
 * Base of the acquisitions: holds the model, whether the data agree with it, and whether the
 * application is still usable.
 */
public abstract class AIBSTApplication implements IIBSTApplication {

	private final IModelUS model;
	private boolean modeleCoherent;
	private boolean valid = true;

	protected AIBSTApplication(IModelUS model) {
		this.model = model;
	}

	@Override
	public IModelUS getModel() {
		return model;
	}

	public void setIsModeleCoherent(boolean modeleCoherent) {
		this.modeleCoherent = modeleCoherent;
	}

	/**
	 * Says that the data changed. No listener registers with an application in this program, so
	 * there is nobody to tell.
	 */
	public void notifyDataChange() {
	}

	/** Marks the application as no longer usable (its data source went away). */
	public void invalideApplication() {
		valid = false;
		notifyDataChange();
	}

	public boolean isValid() {
		return valid;
	}

	/** Time step of the samples. */
	public abstract double getDt() throws InterruptedException;

	/** Time of the first sample. */
	public abstract double getT0() throws InterruptedException;

	/** Number of samples of a signal. */
	public abstract int getNbEch() throws InterruptedException;

	/** Time of the end of the gate. */
	public abstract double getTMaxPorte() throws InterruptedException;

	public abstract double getMaxSigValue() throws InterruptedException;

	public abstract double getMinSigValue() throws InterruptedException;

	/** The amplitude of reference of the data. */
	public abstract double getMaxReference() throws InterruptedException;

	public abstract double getFrequenceCentrale();

	/** Whether the model holds ray paths. */
	public abstract boolean hasTrajets() throws InterruptedException;

	/** The wave modes of the model. */
	public abstract int getTypeOndes() throws InterruptedException;

	/** Maximum amplitude of the shot and its time of flight. */
	@Override
	public void getAmpMaxTofForTir(int numLig, int numRaf, int numSeq, int numTir, MutableAmpMaxTofData data) throws InterruptedException {
		data.setAmplitudeMax(getMaxTir(numLig, numRaf, numSeq, numTir));
		data.setTof(getTpsMaxTir(numLig, numRaf, numSeq, numTir));
	}

	/** The cursors of the underlying data for the given ones: the same here. */
	@Override
	public int[] getCorrespondingCursors(int[] indices) throws InterruptedException {
		return indices.clone();
	}

	@Override
	public int[] getCorrespondingCursorsInv(int[] indices) throws InterruptedException {
		return indices.clone();
	}

	/** The ray paths of the model for the wave mode. */
	@Override
	public ITrajetUSAccessor getTrajetUSMode(int mode) throws InterruptedException {
		return model.buildTrajetUSAccessor(mode);
	}
}
